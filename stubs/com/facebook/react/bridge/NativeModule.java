// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.bridge;

/** A module that JS finds by its name. */
public interface NativeModule {
    String getName();
}
