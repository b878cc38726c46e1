/*
 * Loads a native library when the class is initialized and exposes ten static native entry points,
 * one for each return type (int, float, long, boolean, char, short, byte, double, void, Object).
 * Each takes an int id, a receiver object and variadic arguments, and the native side decides what
 * runs.
 */
package com.baidu.protect.sdk;

public class A31b05cd2c7d9e2ea012796022239ac705eeb13ec {
    private static String libName = "baiduprotect_sdk-31b05cd2c7d9e2ea012796022239ac705eeb13ec";
    static
    {
        // This runs once, on first use of the class, so every native method below is bound before
        // it can be called; if the library cannot be found, class initialization fails with an
        // UnsatisfiedLinkError.
        System.loadLibrary(libName);
    }

    public static native int i(int id, Object obj, Object... args);
    public static native float f(int id, Object obj, Object... args);
    public static native long j(int id, Object obj, Object... args);
    public static native boolean z(int id, Object obj, Object... args);
    public static native char c(int id, Object obj, Object... args);
    public static native short s(int id, Object obj, Object... args);
    public static native byte b(int id, Object obj, Object... args);
    public static native double d(int id, Object obj, Object... args);
    public static native void v(int id, Object obj, Object... args);
    public static native Object l(int id, Object obj, Object... args);

}
