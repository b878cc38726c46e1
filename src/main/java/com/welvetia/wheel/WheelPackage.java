/*
 * Gives React Native the wheel picker's view manager and no native modules. React Native calls
 * both factory methods with the app's context.
 */
package com.welvetia.wheel;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers WheelViewManager (RCTWheelView) with React Native.
 */
public class WheelPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // This package provides no native modules.
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Each call builds a new WheelViewManager. Arrays.asList returns a fixed-size list, so
        // callers cannot add to it.
        return Arrays.<ViewManager>asList(
                new WheelViewManager()
        );
    }
}
