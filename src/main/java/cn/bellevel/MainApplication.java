/*
 * Application that is also the React Native application. Its single host lists the four packages
 * whose modules and view managers get registered.
 */
package cn.bellevel;

import android.app.Application;

import cn.solbedor.zgj.ZgjPackage;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.syvera.ReactImagePackage;
import com.welvetia.wheel.WheelPackage;
import com.welvetia.rn.bdmap.BDMapPackage;

import java.util.Arrays;
import java.util.List;

/**
 * The app's start: React Native loads every package listed here.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Created once with the application and returned on every call, but each getPackages call
     * builds new package instances.
     */
    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(
                    new ZgjPackage(),
                    new ReactImagePackage(),
                    new WheelPackage(),
                    new BDMapPackage()
            );
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
