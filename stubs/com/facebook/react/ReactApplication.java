// Stand-in for React Native (the host; its JS engine and bridge are native and can't run on the JVM).
package com.facebook.react;

/** The application that hands the host its ReactNativeHost. */
public interface ReactApplication {
    ReactNativeHost getReactNativeHost();
}
