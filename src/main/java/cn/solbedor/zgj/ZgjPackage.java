/*
 * Registers the bridge with React Native: createNativeModules returns a one-element list holding a
 * new ZgjModule for the given context, and createViewManagers returns an empty list, so the
 * package adds no native views.
 */
package cn.solbedor.zgj;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ZgjPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.< NativeModule > asList(
                new ZgjModule(reactContext)
        );
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
