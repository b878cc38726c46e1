package cn.bellevel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test helper: React Native's part, over MainApplication's packages; JS calls land in events. */
public class ReactHost {
    /** Each JS call as {event name, payload}. */
    public final List<Object[]> events = Collections.synchronizedList(new ArrayList<>());
    public final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    public final ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
    private final List<NativeModule> modules = new ArrayList<>();
    private final List<ViewManager> managers = new ArrayList<>();

    public ReactHost() {
        context.onHostResume(activity);
        context.setJSCallHandler((proxy, method, args) -> {
            int i = args.length == 3 ? 1 : 0; // emit(name, data) or receiveEvent(tag, name, data)
            events.add(new Object[]{args[i], args[i + 1]});
            return null;
        });
        for (ReactPackage p : ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getPackages()) {
            modules.addAll(p.createNativeModules(context));
            managers.addAll(p.createViewManagers(context));
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends NativeModule> T module(String name) {
        for (NativeModule m : modules) if (m.getName().equals(name)) return (T) m;
        throw new AssertionError("no module " + name);
    }

    @SuppressWarnings("unchecked")
    public <T extends ViewManager> T viewManager(String name) {
        for (ViewManager m : managers) if (m.getName().equals(name)) return (T) m;
        throw new AssertionError("no view manager " + name);
    }

    public ThemedReactContext themedContext() {
        return new ThemedReactContext(context, activity);
    }

    /** The payload of the last event of that name, waiting up to 5 s for one. */
    public Object lastEvent(String name) {
        for (int i = 0; i < 500; i++) {
            synchronized (events) {
                for (int j = events.size() - 1; j >= 0; j--) if (events.get(j)[0].equals(name)) return events.get(j)[1];
            }
            idle();
        }
        throw new AssertionError("no event " + name);
    }

    /** Runs what is posted to the main looper, then lets background work go on for 10 ms. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A JS object: key, value, key, value ... (numbers as JS gives them, as Double). */
    public static JavaOnlyMap map(Object... keysAndValues) {
        JavaOnlyMap map = new JavaOnlyMap();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object v = keysAndValues[i + 1];
            if (v == null) map.putNull(key);
            else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
            else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
            else if (v instanceof String) map.putString(key, (String) v);
            else if (v instanceof ReadableMap) map.putMap(key, (ReadableMap) v);
            else map.putArray(key, (ReadableArray) v);
        }
        return map;
    }

    /** A JS array. */
    public static JavaOnlyArray array(Object... values) {
        JavaOnlyArray array = new JavaOnlyArray();
        for (Object v : values) {
            if (v == null) array.pushNull();
            else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
            else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
            else if (v instanceof String) array.pushString((String) v);
            else if (v instanceof ReadableMap) array.pushMap((ReadableMap) v);
            else array.pushArray((ReadableArray) v);
        }
        return array;
    }

    /** A JS promise that a test waits on. */
    public static class Result implements Promise {
        private volatile Object value;
        private volatile Throwable error;
        private volatile boolean settled;

        @Override
        public void resolve(Object value) {
            this.value = value;
            settled = true;
        }

        @Override
        public void reject(Throwable throwable) {
            error = throwable;
            settled = true;
        }

        /** The resolved value, waiting up to 5 s; fails if the promise rejects or never settles. */
        public Object get() {
            await();
            if (error != null) throw new AssertionError("rejected: " + error.getMessage(), error);
            return value;
        }

        /** The rejection, waiting up to 5 s; fails if the promise resolves or never settles. */
        public Throwable error() {
            await();
            if (error == null) throw new AssertionError("resolved: " + value);
            return error;
        }

        private void await() {
            for (int i = 0; i < 500 && !settled; i++) idle();
            if (!settled) throw new AssertionError("not settled");
        }
    }
}
