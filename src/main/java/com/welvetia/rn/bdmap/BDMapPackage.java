/*
 * Package that contributes the BDMapModule native module and the InfoWindowManager view manager.
 * Each call builds a new instance with the given context.
 */
package com.welvetia.rn.bdmap;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.welvetia.rn.bdmap.viewmanager.InfoWindowManager;

import java.util.Arrays;
import java.util.List;

/**
 * Registers the BDMap module and the InfoWindow view with React Native.
 */
public class BDMapPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(
                new BDMapModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Arrays.<ViewManager>asList(
                new InfoWindowManager(reactContext)
        );
    }
}
