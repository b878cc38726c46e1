/*
 * Bridges React Native JavaScript to the shared TTCBLEManage singleton. The constructor sets up
 * that singleton and registers listeners that turn device callbacks into JS events through
 * sendEvent. Each @ReactMethod runs one matching singleton call off the JS thread and resolves the
 * promise with its return value. Most methods take a timeout in milliseconds that defaults to 3000
 * when JS passes null and is truncated to an int before use. Every event goes out under the single
 * name ZGJ_EVENT, and the map key inside it tells JS which kind of event arrived.
 */
package cn.solbedor.zgj;

import android.os.AsyncTask;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.shjysoft.zgj.TTCBLEManage;
import com.shjysoft.zgj.listen.BatchWayListen;
import com.shjysoft.zgj.listen.BleStateListen;
import com.shjysoft.zgj.listen.GiveAlarmListen;
import com.shjysoft.zgj.listen.UseSealListen;

import org.json.JSONException;
import org.json.JSONObject;

public class ZgjModule extends ReactContextBaseJavaModule {
/**
 * The one event name shared by all emitted events; JS subscribes to this name and reads the
 * payload's single key to tell events apart.
 */
final String MESSAGE_TAG = "ZGJ_EVENT";
    private final ReactApplicationContext reactContext;
    public ZgjModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Sets up the singleton with the base context before any listener is attached, and before
        // any bridged method below can send a command through the same instance.
        TTCBLEManage.getInstance().withContext(reactContext.getBaseContext()).create();
        // Forwards seal-use callbacks to JS under the keys illegalUse, stamp, tiltGive and
        // progress; the three callbacks with empty bodies emit nothing.
        TTCBLEManage.getInstance().setUseSealListen(new UseSealListen() {
            @Override
            public void sealIllegalUse(String s) {
                sendEvent("illegalUse",s);
            }

            @Override
            public void handBack(int i,String s) {
                // Tries to parse s as a JSON object and adds the int under key "i"; for example, s
                // = {"a":1} and i = 2 emit a stamp string holding both a:1 and i:2. If s is not a
                // JSON object, the raw string is sent unchanged and i is not included.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    jsonObject.put("i",i);
                    sendEvent("stamp",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    sendEvent("stamp",s);
                }
            }

            @Override
            public void tiltGive(String s) {
                sendEvent("tiltGive",s);
            }

            @Override
            public void autoLoction(String s) {
                // Location updates reach JS under the key "progress", not under the callback's own
                // name.
                sendEvent("progress",s);
            }

            @Override
            public void autoStamp(String s) {

            }

            @Override
            public void automaticStatic(String s) {

            }

            @Override
            public void automaticMove(String s) {

            }
        });
        // A disconnect reported by the device reaches JS as a "status" event carrying the
        // listener's string.
        TTCBLEManage.getInstance().setBleStateListen(new BleStateListen() {
            @Override
            public void bluetoothDisconnect(String s) {
                sendEvent("status",s);
            }
        });
 // Callbacks from this listener and the instruction listener below have empty bodies, so they
 // reach JS only if another listener forwards them; instructionCallBack and moveRedRange events
 // come from the alarm listener further down.
 TTCBLEManage.getInstance().setBatchWayListen(new BatchWayListen() {
            @Override
            public void bracketCallBack(String s) {

            }
        });
 TTCBLEManage.getInstance().setInstructionListen(new TTCBLEManage.InstructionListen() {
            @Override
            public void instructionCallBack(String s) {

            }

            @Override
            public void moveRedRange(String s) {

            }

            @Override
            public void bluetoothDisconnect(String s) {

            }

            @Override
            public void bracketCallBack(String s) {

            }
        });
         // Forwards alarm callbacks under keys that match the callback names, so JS sees
         // instructionCallBack and moveRedRange entries.
         TTCBLEManage.getInstance().setGiveAlarmListen(new GiveAlarmListen() {
            @Override
            public void instructionCallBack(String s) {
                sendEvent("instructionCallBack",s);
            }

            @Override
            public void moveRedRange(String s) {
                sendEvent("moveRedRange",s);
            }
        });
    }

        /**
         * React Native exposes the module to JS under this returned name.
         */
        @Override
        public String getName() {
            return "ZgjModule";
        }
        @ReactMethod
        public void connectDevice(final String deviceName, final String deviceId, final Double timeOut, final Promise promise) {
        // A null timeout becomes 3000; intValue later truncates fractions, so 2500.7 becomes 2500.
        final Double t = timeOut == null ? 3000d:timeOut;
        // AsyncTask.execute queues the work on AsyncTask's shared serial executor, so a slow
        // connect delays every later bridged call until it returns.
        AsyncTask.execute(() -> {
            try {
                 // The connect call's return value becomes the value the JS promise resolves to;
                 // an exception from it rejects the promise with that exception.
                 promise.resolve(TTCBLEManage.getInstance().connectDevice(deviceName,deviceId,t.intValue()));
            }
            catch (Exception e) {
                promise.reject(e);
            }
       });
    }
    @ReactMethod
    public void disConnectDevice(final Promise promise) {
    // Takes no timeout and resolves with whatever disConnectDevice returns.
    AsyncTask.execute(()->{
    promise.resolve(TTCBLEManage.getInstance().disConnectDevice());
    });
    }
      @ReactMethod
public void commonStamp(final Double timeOut,final Promise promise) {
        // Same 3000 ms default as connectDevice; the stamp call's result resolves the promise.
        final Double t = timeOut == null ? 3000d:timeOut;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().commonStamp(t.intValue()));
        });
    }

      @ReactMethod
public void stampWithshockDetection( Double timeOut,Promise promise) {
        final Double t = timeOut == null ? 3000d:timeOut;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().stampWithshockDetection(t.intValue()));
        });
    }
        /**
         * time has no default and is unboxed with intValue, so JS must pass a number for it.
         */
        @ReactMethod
public void stampWithTime( Double  time, Double timeOut,Promise promise) {
        final Double t = timeOut == null ? 3000d:timeOut;
        AsyncTask.execute(()->{
            // The timeout goes first and time second here, with false as the third argument;
            // infraredStampWithTime takes the same two values in the opposite order.
            promise.resolve(TTCBLEManage.getInstance().stampWithTime(t.intValue(),time.intValue(),false));
        });
    }
        @ReactMethod
    public void updateSealName( String  sealName, Double timeOut,Promise promise) {
        AsyncTask.execute(()->{
            // Resolves with the result of sending the new name to the device.
            promise.resolve(TTCBLEManage.getInstance().updateSealName(sealName));
        });
    }
      /**
       * showTime has no default and must be passed; the call receives the timeout first and
       * showTime second.
       */
      @ReactMethod
    public void showQrCodeWithString( Double  showTime, Double timeOut,Promise promise) {
        final Double t = timeOut == null ? 3000d:timeOut;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().showQrCodeWithString(t.intValue(),showTime.intValue()));
        });
    }
      @ReactMethod
    public void closeQrCode(Double timeOut,Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().closeQrCode());
        });
    }
        /**
         * type must be a number; a JS value of 1 arrives as 1.0 and intValue turns it back into 1.
         */
        @ReactMethod
    public void handlerLock( Double  type, Double timeOut,Promise promise) {
        final Double t = timeOut == null ? 3000d:timeOut;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().handlerLock(type.intValue(),t.intValue()));
        });
    }

    /**
     * time is passed straight through with no default, so it must not be null.
     */
    @ReactMethod
    public void autoLock( Double  time,Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().autoLock(time.intValue()));
        });
    }
        /**
         * The long-press time is required and is truncated to an int before it is passed on.
         */
        @ReactMethod
    public void longPressOutTime( Double  bangLongPressTime,Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().longPressOutTime(bangLongPressTime.intValue()));
        });
    }
        /**
         * bangType is required and is the only value passed to handMove.
         */
        @ReactMethod
    public void handMove( Double  bangType,Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().handMove(bangType.intValue()));
        });
    }
          /**
           * bangType is required; the timeout defaults to 3000 and follows bangType in the call.
           */
          @ReactMethod
    public void handRancorSeal( Double   bangType, Double timeOut,Promise promise) {
        final Double t = timeOut == null ? 3000d:timeOut;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().handRancorSeal(bangType.intValue(),t.intValue()));
        });
    }

    /**
     * The JS name readSealLocation maps to the singleton's readSealLoction.
     */
    @ReactMethod
    public void readSealLocation(Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().readSealLoction());
        });
    }

      /**
       * Here the defaulted value is the setting itself: it is the only argument to
       * setLongPressTime, so null sets 3000.
       */
      @ReactMethod
    public void setLongPressTimeout( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().setLongPressTime(t.intValue()));
        });
    }

        @ReactMethod
    public void useLockComplete( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().useLockComplete(t.intValue()));
        });
    }

          /**
           * count defaults to 1 and is truncated, so 3.9 sets a count of 3.
           */
          @ReactMethod
    public void setUseCount( Double count,Double timeout,Promise promise) {
        final Double n = count == null ? 1d:count;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().setUseCount(n.intValue()));
        });
    }

      @ReactMethod
    public void useRedLockComplete( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().useRedLockComplete(t.intValue()));
        });
    }

        /**
         * status is required; its truncated int is the only argument to redMoveWarning.
         */
        @ReactMethod
    public void redMoveWarning(Double  status,Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().redMoveWarning(status.intValue()));
        });
    }

        /**
         * Takes no arguments and resolves with the infrared stamp result.
         */
        @ReactMethod
    public void infraredStamp(Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().infraredStamp());
        });
    }


     /**
      * Takes no arguments and resolves with whatever infraredDetection returns.
      */
     @ReactMethod
    public void infraredDetection( Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().infraredDetection());
        });
    }

    
     /**
      * time is required and goes first, followed by the defaulted timeout, which is the reverse of
      * the order in stampWithTime.
      */
     @ReactMethod
    public void infraredStampWithTime( Double time,Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().infraredStampWithTime(time.intValue(),t.intValue()));
        });
    }
    

        /**
         * Takes no arguments and resolves with the continued-stamp result.
         */
        @ReactMethod
    public void continuedStamp(Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().continuedStamp());
        });
    }

     /**
      * The timeout defaults to 3000 and is the only value passed to closeExitSeal.
      */
     @ReactMethod
    public void closeExitSeal(Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().closeExitSeal(t.intValue()));
        });
    }
     /**
      * Resolves with whatever callSealStatic returns.
      */
     @ReactMethod
    public void callSealStatic(Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().callSealStatic());
        });
    }

     /**
      * Laser open and close take no timeout and resolve directly with the singleton's results.
      */
     @ReactMethod
    public void laserLocationOpen(Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().laserLocationOpen());
        });
    }

       @ReactMethod
    public void laserLocationClose(Promise promise) {
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().laserLocationClose());
        });
    }

      /**
       * The hardware version, software version and power reads share the pattern of a 3000 ms
       * default timeout and resolving with the read result.
       */
      @ReactMethod
    public void readDeviceHardwareVersion( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().readDeviceHardwareVersion(t.intValue()));
        });
    }
      @ReactMethod
    public void readDeviceSoftwareVersion( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().readDeviceSoftwareVersion(t.intValue()));
        });
    }
      @ReactMethod
    public void readDevicePower( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().readDevicePower(t.intValue()));
        });
    }
    
         /**
          * Shock detection open and close each pass only the defaulted timeout.
          */
         @ReactMethod
    public void openShockDetect( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().openShockDetect(t.intValue()));
        });
    }
         @ReactMethod
    public void closeShockDetect( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().closeShockDetect(t.intValue()));
        });
    }

         /**
          * Stretch, lid and bracket commands share the same default timeout and resolve with each
          * command's result.
          */
         @ReactMethod
    public void outStretchSeal( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().outStretchSeal(t.intValue()));
        });
    }
         @ReactMethod
    public void openLid( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().openLid(t.intValue()));
        });
    }
         @ReactMethod
    public void openBracket( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().openBracket(t.intValue()));
        });
    }
    
         /**
          * Reboot and shutdown each pass only the defaulted timeout; the JS name shutdownDevice
          * maps to shutDownDevice.
          */
         @ReactMethod
    public void rebootDevice( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().rebootDevice(t.intValue()));
        });
    }
           @ReactMethod
    public void shutdownDevice( Double timeout,Promise promise) {
        final Double t = timeout == null ? 3000d:timeout;
        AsyncTask.execute(()->{
            promise.resolve(TTCBLEManage.getInstance().shutDownDevice(t.intValue()));
        });
    }
    


   /**
    * Builds a one-entry map from param to message and emits it as ZGJ_EVENT through
    * RCTDeviceEventEmitter; for example, sendEvent("status", "x") gives JS listeners the payload
    * {status: "x"}.
    */
   public void sendEvent(String param,String message) {
            WritableMap params = Arguments.createMap();
            params.putString(param,message);
            reactContext
               .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
               .emit(MESSAGE_TAG, params);
    }
}
