// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react.bridge;

import java.util.Map;

/** A native module, made for a ReactApplicationContext. */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
    }

    /** Constants that JS reads from the module once; none unless a module gives them. */
    public Map<String, Object> getConstants() {
        return null;
    }
}
