/*
 * Stands in for the React Native runtime and the device inside a Robolectric test. It builds an
 * activity and a ReactApplicationContext, collects the application's native modules and view
 * managers into maps keyed by name, then reads a script and runs one command per line. A command
 * either changes the simulated device (permissions, GPS, last fix, dialog buttons, media,
 * touches), creates and renders a view, launches an activity, or calls a module's @ReactMethod by
 * reflection. Everything JS would receive, meaning promise outcomes and emitted events, goes
 * through one synchronized print. Between steps, idle pumps the main looper so that posted work
 * runs. Views are numbered from 1 in creation order, and later commands refer to them as #n.
 */
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.theweflex.react.WeChatModule;
import com.welvetia.rn.bdmap.viewmanager.IOverlayView;

import cn.bellevel.MediaStoreProvider;
import cn.bellevel.ReactHost;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The example host: does React Native's part (and the device's) and no more. It loads
 * MainApplication's packages, then runs the calls file (-Dcalls=FILE, example/calls.txt by default)
 * line by line and prints what comes back. Run: mvn -q test -Dtest=ExampleHost -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExampleHost {
    /**
     * Keyed by getName(), so a later package's module with the same name replaces an earlier one.
     */
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> managers = new HashMap<>();
    /**
     * Kept in creation order: position + 1 is both the view's id and the n in "#n" commands.
     */
    private final List<View> views = new ArrayList<>();
    /**
     * One map shared by every append and remove command, so overlays from several views pile up on
     * it until they are removed.
     */
    private final BaiduMap baiduMap = new BaiduMap(); // the map that append/remove put views on
    private ReactApplicationContext context;
    private Activity activity;
    private FrameLayout root;
    /**
     * Incremented by the JS call handler; call and swipe take a snapshot of it and wait until it
     * changes, which tells them that an event arrived.
     */
    private volatile int eventCount;

    @Test
    public void run() throws Exception {
        // The activity must exist before onHostResume, which makes it the context's current
        // activity; GpsUtils.showGpsDialog reads that activity to build its dialog.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new FrameLayout(activity);
        activity.setContentView(root);
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.onHostResume(activity);
        context.setJSCallHandler((proxy, method, args) -> {
            // RCTDeviceEventEmitter.emit(name, data) or RCTEventEmitter.receiveEvent(tag, name, data)
            int i = args.length == 3 ? 1 : 0;
            // Counted before printing, so a waiting loop in call or swipe stops as soon as any
            // event reaches JS.
            eventCount++;
            print("event " + args[i] + " " + json(args[i + 1]));
            return null;
        });
        // The Robolectric application must implement ReactApplication, or this cast throws before
        // any command runs.
        for (ReactPackage p : ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost().getPackages()) {
            for (NativeModule m : p.createNativeModules(context)) modules.put(m.getName(), m);
            for (ViewManager v : p.createViewManagers(context)) managers.put(v.getName(), v);
        }
        // A relative path is resolved against the working directory of the test run.
        String file = System.getProperty("calls", "example/calls.txt");
        for (String line : Files.readAllLines(new File(file).toPath(), StandardCharsets.UTF_8)) {
            line = line.trim();
            // Blank lines and lines starting with # are skipped, and nothing is printed for them.
            if (line.isEmpty() || line.startsWith("#")) continue;
            print("> " + line);
            try {
                run(line);
            } catch (Exception e) {
                // A reflective call wraps the module's own exception in InvocationTargetException,
                // so the cause is unwrapped and the printed error is the module's. A failing line
                // never stops the lines after it.
                Throwable t = e instanceof InvocationTargetException ? e.getCause() : e;
                print("error " + t);
            }
        }
    }

    private void run(String line) throws Exception {
        // Splits into at most three words, so the third keeps its spaces: "view Name {\"a\": 1}"
        // gives ["view", "Name", "{\"a\": 1}"].
        String[] words = line.split("\\s+", 3);
        switch (words[0]) {
            case "grant":
            case "deny":
                answerPermissions(words[0].equals("grant"));
                break;
            case "gps":
                // Only "on" enables the GPS provider; any other word disables it.
                shadowOf(locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, words[1].equals("on"));
                break;
            case "fix":
                // The same fix is set for both providers, so code that reads either one's last
                // known location gets it.
                for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                    Location fix = new Location(provider);
                    fix.setLatitude(Double.parseDouble(words[1]));
                    fix.setLongitude(Double.parseDouble(words[2]));
                    shadowOf(locationManager()).setLastKnownLocation(provider, fix);
                }
                break;
            case "dialog":
                // Throws unless the most recent dialog is still showing. "yes" clicks the positive
                // button and any other word clicks the negative one.
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                if (dialog == null || !dialog.isShowing()) throw new IllegalStateException("no dialog on screen");
                Button button = dialog.getButton(words[1].equals("yes")
                        ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE);
                print("dialog " + shadowOf(dialog).getMessage() + " -> " + button.getText());
                button.performClick();
                // Gives the looper time to run what the click handler posted, for example a
                // promise being settled.
                idle(100);
                break;
            case "append":
            case "remove":
                // "#2" becomes substring "2", which is list index 1, the second view created. The
                // cast fails if that view is not an overlay.
                IOverlayView overlay = (IOverlayView) views.get(Integer.parseInt(words[1].substring(1)) - 1);
                if (words[0].equals("append")) overlay.append(baiduMap);
                else overlay.remove(baiduMap);
                // After each change, prints every info window now on the shared map, with its
                // text, position and y offset.
                if (baiduMap.getAllInfoWindows().isEmpty()) print("map shows nothing");
                for (InfoWindow window : baiduMap.getAllInfoWindows()) {
                    String text = JSONObject.quote(((TextView) window.getView()).getText().toString());
                    print("map shows #" + window.getView().getId() + " " + text + " at " + window.getPosition().latitude
                            + "," + window.getPosition().longitude + " yOffset " + window.getYOffset());
                }
                break;
            case "view":
                // The props text is parsed as any JSON value and converted as JS would send it.
                // The cast needs a JSON object; with no props an empty map is used.
                view(words[1], words.length > 2 ? (ReadableMap) js(new JSONTokener(words[2]).nextValue()) : new JavaOnlyMap());
                break;
            case "open":
                open(words[1], words.length > 2 ? new JSONObject(words[2]) : new JSONObject());
                break;
            case "media":
                // words[2] holds two space-separated tokens: the first is parsed as a long, the
                // second by Color.parseColor.
                MediaStoreProvider.put(words[1], Long.parseLong(words[2].split(" ")[0]), Color.parseColor(words[2].split(" ")[1]));
                break;
            case "swipe":
                swipe(views.get(Integer.parseInt(words[1].substring(1)) - 1), Integer.parseInt(words[2]));
                break;
            default:
                // Any line that is not a keyword is treated as "Module.method(args)".
                call(line);
        }
    }

    /** Module.method(json, ...): calls the @ReactMethod as JS does, with a Promise where it takes one. */
    private void call(String line) throws Exception {
        // The module name ends at the first '.' and the method name at the first '(', so neither
        // name may contain those characters.
        int dot = line.indexOf('.'), open = line.indexOf('(');
        NativeModule module = modules.get(line.substring(0, dot));
        if (module == null) throw new IllegalArgumentException("no module " + line.substring(0, dot));
        String name = line.substring(dot + 1, open);
        // The text up to the last ')' is wrapped in brackets and parsed as a JSON array. For
        // example "M.f({\"a\":1}, 2)" parses as [{"a":1}, 2].
        JSONArray args = new JSONArray("[" + line.substring(open + 1, line.lastIndexOf(')')) + "]");
        Method method = null;
        // getMethods includes inherited public methods. If several @ReactMethod methods share the
        // name, the last one found wins.
        for (Method m : module.getClass().getMethods()) {
            if (m.getName().equals(name) && m.isAnnotationPresent(ReactMethod.class)) method = m;
        }
        if (method == null) throw new IllegalArgumentException("no method " + name);
        Class<?>[] types = method.getParameterTypes();
        // A trailing Promise parameter is filled here and is not counted among the arguments JS
        // passes.
        boolean takesPromise = types.length > 0 && types[types.length - 1] == Promise.class;
        int jsArgs = takesPromise ? types.length - 1 : types.length;
        if (args.length() != jsArgs) {
            throw new IllegalArgumentException(name + " got " + args.length() + " arguments, expected " + jsArgs);
        }
        Object[] values = new Object[types.length];
        for (int i = 0; i < jsArgs; i++) {
            Object v = js(args.get(i));
            // js() turns every number into a Double, so int and Integer parameters get it
            // truncated: 2.7 becomes 2. Other types are passed unchanged.
            if (v instanceof Double && (types[i] == int.class || types[i] == Integer.class)) v = ((Double) v).intValue();
            values[i] = v;
        }
        // One-element array used as a mutable holder the anonymous Promise can write to; it also
        // serves as the lock.
        final Object[] settled = new Object[1];
        if (takesPromise) {
            values[jsArgs] = new Promise() {
                @Override
                public void resolve(Object value) {
                    settle("resolve " + json(value));
                }

                @Override
                public void reject(Throwable throwable) {
                    settle("reject " + throwable.getMessage());
                }

                private void settle(String text) {
                    synchronized (settled) {
                        // Only the first resolve or reject is printed; a later one is recorded but
                        // not shown.
                        if (settled[0] == null) print(text);
                        settled[0] = text;
                    }
                }
            };
        }
        // Taken before the invoke, so an event emitted during the call itself also counts as an
        // answer.
        int before = eventCount;
        method.invoke(module, values);
        // until the promise settles, or the answer comes as an event (searches leave their promise unsettled)
        for (int i = 0; i < 500 && takesPromise && settled[0] == null && eventCount == before; i++) idle(10);
        // Extra time so that follow-up events or callbacks print before the next command.
        idle(100);
    }

    /** grant / deny: the user's answer to the location permissions, and to the request on screen if one is. */
    private void answerPermissions(boolean grant) throws Exception {
        // Both location permissions are always answered together.
        String[] location = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Changes the application's permission state, so later permission checks see the answer.
        if (grant) app.grantPermissions(location);
        else app.denyPermissions(location);
        // Drains every started activity. Only UtilsTransActivity intents are permission requests;
        // the others are dropped from the queue.
        for (Intent intent; (intent = app.getNextStartedActivity()) != null; ) {
            ComponentName component = intent.getComponent(); // the requests it makes are started too
            if (component == null || !component.getClassName().equals(UtilsTransActivity.class.getName())) continue;
            // Building the activity makes it issue its request. Each requested permission then
            // gets the same result, and the results are sent back as if the user had answered.
            Activity asker = Robolectric.buildActivity(UtilsTransActivity.class, intent).setup().get();
            ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
            int[] results = new int[request.requestedPermissions.length];
            Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        }
        // Lets the callbacks the permission result posted run.
        idle(100);
    }

    /**
     * The application's location service; gps and fix change what it reports through its shadow.
     */
    private static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** view Name {props}: creates the view, applies its props, lays it out and saves it as a PNG. */
    private void view(String name, ReadableMap props) throws Exception {
        ViewManager manager = managers.get(name);
        if (manager == null) throw new IllegalArgumentException("no view " + name);
        // ThemedReactContext ties the React context to the activity, so the view can reach it.
        View view = manager.createView(new ThemedReactContext(context, activity));
        views.add(view);
        // The id equals the view's 1-based number, which the info window lines print as #id.
        view.setId(views.size());
        // JS numbers arrive as doubles and are truncated. Size defaults to 300×200 when width or
        // height is missing.
        int width = props.hasKey("width") ? (int) props.getDouble("width") : 300;
        int height = props.hasKey("height") ? (int) props.getDouble("height") : 200;
        // The view is attached to the root before its props are applied.
        root.addView(view, new FrameLayout.LayoutParams(width, height));
        manager.updateProperties(view, props);
        // Lets work posted while the props were applied run before measuring and drawing.
        idle(200);
        // Exact measure and layout at the origin give the view the requested size without a real
        // layout pass.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // White background, so transparent parts of the view show white in the PNG.
        canvas.drawColor(Color.WHITE);
        view.draw(canvas);
        // Named by number and view name, for example target/example/2-InfoWindow.png.
        File png = new File("target/example/" + views.size() + "-" + name + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        print("view #" + views.size() + " " + png);
    }

    /** open Activity {extras}: launches the activity as another app would, with those extras. */
    private void open(String className, JSONObject extras) throws Exception {
        Intent intent = new Intent().setClassName(activity, className);
        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object v = extras.get(key);
            // JSONObject gives Integer for whole numbers that fit; other numbers become double
            // extras. Strings, nested objects and null all become string extras.
            if (v instanceof Integer) intent.putExtra(key, (int) v);
            else if (v instanceof Number) intent.putExtra(key, ((Number) v).doubleValue());
            else if (v instanceof Boolean) intent.putExtra(key, (boolean) v);
            else intent.putExtra(key, String.valueOf(v));
        }
        // Remembers how many intents were already handed, so only those handed during this launch
        // are printed.
        int before = WeChatModule.handedIntents.size();
        // Only onCreate runs (create(), not start or resume). isFinishing then shows whether
        // onCreate finished the activity.
        Activity opened = Robolectric.buildActivity(Class.forName(className).asSubclass(Activity.class), intent).create().get();
        for (Intent handed : WeChatModule.handedIntents.subList(before, WeChatModule.handedIntents.size())) {
            JSONObject got = new JSONObject();
            for (String key : handed.getExtras().keySet()) got.put(key, handed.getExtras().get(key));
            print("WeChatModule.handleIntent " + got);
        }
        print("finished " + opened.isFinishing());
    }

    /** swipe #n dy: drags view n by dy px in 100 ms (down, ten moves, up) and waits until it settles and reports. */
    private void swipe(View view, int dy) throws Exception {
        // The touch starts at the view's centre.
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves evenly spaced in distance and time: dy=100 gives offsets 10, 20, ..., 100
            // at t+10 ms, ..., t+100 ms.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10f, 0));
        }
        // Snapshot taken before the release, because the reporting event is expected once the
        // finger lifts.
        int before = eventCount;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Waits up to about 5 s for any event after the release.
        for (int i = 0; i < 500 && eventCount == before; i++) idle(10);
    }

    /** Lets the main looper run what is posted to it, for about ms of real time. */
    private static void idle(int ms) throws InterruptedException {
        // For ms=100, this runs ten rounds of idling then sleeping 10 ms; ms=0 runs none. The
        // sleeps let real time pass for work that is not yet on the looper.
        for (int waited = 0; waited < ms; waited += 10) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One final pass runs what was posted during the last sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Synchronized and flushed, so lines from the JS handler and promise callbacks never
     * interleave.
     */
    private static synchronized void print(String text) {
        System.out.println(text);
        System.out.flush();
    }

    /** JSON as JS hands it to native code: numbers as Double, objects and arrays as maps and arrays. */
    private static Object js(Object value) throws Exception {
        if (value instanceof JSONObject) {
            List<Object> keysAndValues = new ArrayList<>();
            JSONObject o = (JSONObject) value;
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String key = keys.next();
                keysAndValues.add(key);
                keysAndValues.add(js(o.get(key)));
            }
            // Keys and converted values are passed as flat pairs (key1, value1, key2, ...); nested
            // values were converted recursively.
            return ReactHost.map(keysAndValues.toArray());
        }
        if (value instanceof JSONArray) {
            JSONArray a = (JSONArray) value;
            Object[] values = new Object[a.length()];
            for (int i = 0; i < a.length(); i++) values[i] = js(a.get(i));
            return ReactHost.array(values);
        }
        // Every number becomes a Double, as JS sends it: 3 becomes 3.0.
        if (value instanceof Number) return ((Number) value).doubleValue();
        // JSONObject.NULL becomes null; strings and booleans pass through unchanged.
        return value == JSONObject.NULL ? null : value;
    }

    /** What JS receives, as JSON text. */
    private static String json(Object value) {
        // Maps and arrays are printed as JSON text and strings are quoted. Anything else uses
        // String.valueOf, so null prints as null and a double as 3.0.
        if (value instanceof ReadableMap) return new JSONObject(((ReadableMap) value).toHashMap()).toString();
        if (value instanceof ReadableArray) return new JSONArray(((ReadableArray) value).toArrayList()).toString();
        if (value instanceof String) return JSONObject.quote((String) value);
        return String.valueOf(value);
    }
}
