// Stand-in for the seal maker's BLE SDK (a device; here a small simulated seal).
package com.shjysoft.zgj;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.shjysoft.zgj.listen.BatchWayListen;
import com.shjysoft.zgj.listen.BleStateListen;
import com.shjysoft.zgj.listen.GiveAlarmListen;
import com.shjysoft.zgj.listen.UseSealListen;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seal over Bluetooth, one for the process. Simulated: connectDevice connects a fresh seal,
 * commands change its state and return whether it took them, reads return what they read, and
 * stamps, alarms and the disconnect go to the listeners. With no seal connected, commands return
 * false and reads null. Time-outs are only reported in the stamps' JSON.
 */
public class TTCBLEManage {
    public interface InstructionListen {
        void instructionCallBack(String s);

        void moveRedRange(String s);

        void bluetoothDisconnect(String s);

        void bracketCallBack(String s);
    }

    private static final TTCBLEManage INSTANCE = new TTCBLEManage();
    private static final String HARDWARE_VERSION = "ZGJ-H1.0", SOFTWARE_VERSION = "ZGJ-S1.0";

    private UseSealListen useSealListen;
    private BleStateListen bleStateListen;
    private BatchWayListen batchWayListen;
    private InstructionListen instructionListen;
    private GiveAlarmListen giveAlarmListen;

    // The connected seal (deviceId null: none) and its state.
    private String deviceName, deviceId, sealName;
    private Integer useCount; // null: not set, no limit
    private int stamps, lock, qrCodeTime, longPressTime, autoLockTime, power;
    private boolean shockDetect, lid, bracket, laser, stretched;

    public static TTCBLEManage getInstance() {
        return INSTANCE;
    }

    /** The simulated seal needs no context. */
    public TTCBLEManage withContext(Context context) {
        return this;
    }

    /** Readies the manager: no seal connected. */
    public void create() {
        deviceId = null;
    }

    public void setUseSealListen(UseSealListen listen) {
        useSealListen = listen;
    }

    public void setBleStateListen(BleStateListen listen) {
        bleStateListen = listen;
    }

    public void setBatchWayListen(BatchWayListen listen) {
        batchWayListen = listen;
    }

    public void setInstructionListen(InstructionListen listen) {
        instructionListen = listen;
    }

    public void setGiveAlarmListen(GiveAlarmListen listen) {
        giveAlarmListen = listen;
    }

    /** Connects the seal at Bluetooth address id, fresh as from the maker. */
    public boolean connectDevice(String name, String id, int timeOut) {
        if (!BluetoothAdapter.checkBluetoothAddress(id)) {
            throw new IllegalArgumentException(id + " is not a valid Bluetooth address");
        }
        deviceName = name;
        deviceId = id;
        sealName = name;
        useCount = null;
        stamps = lock = qrCodeTime = longPressTime = autoLockTime = 0;
        power = 100;
        shockDetect = lid = bracket = laser = stretched = false;
        return true;
    }

    public boolean disConnectDevice() {
        if (deviceId == null) return false;
        String s = json("name", deviceName, "id", deviceId).toString();
        deviceId = null;
        bleStateListen.bluetoothDisconnect(s);
        return true;
    }

    // Stamps: each one made is reported through handBack with the running count.

    public boolean commonStamp(int timeOut) {
        return stamp(json("kind", "commonStamp", "timeOut", timeOut));
    }

    public boolean stampWithshockDetection(int timeOut) {
        JSONObject stamp = json("kind", "stampWithshockDetection", "timeOut", timeOut);
        if (!stamp(stamp)) return false;
        if (shockDetect) useSealListen.tiltGive(stamp.toString());
        return true;
    }

    /** flag: ZgjModule always passes false. */
    public boolean stampWithTime(int timeOut, int time, boolean flag) {
        return stamp(json("kind", "stampWithTime", "time", time, "timeOut", timeOut));
    }

    public boolean infraredStamp() {
        return stamp(json("kind", "infraredStamp"));
    }

    public boolean infraredStampWithTime(int time, int timeOut) {
        return stamp(json("kind", "infraredStampWithTime", "time", time, "timeOut", timeOut));
    }

    public boolean continuedStamp() {
        return stamp(json("kind", "continuedStamp"));
    }

    public boolean handRancorSeal(int bangType, int timeOut) {
        return stamp(json("kind", "handRancorSeal", "bangType", bangType, "timeOut", timeOut));
    }

    public boolean handMove(int bangType) {
        return stamp(json("kind", "handMove", "bangType", bangType));
    }

    private boolean stamp(JSONObject stamp) {
        if (deviceId == null) return false;
        if (useCount != null && stamps >= useCount) {
            useSealListen.sealIllegalUse(put(stamp, "useCount", useCount).toString());
            return false;
        }
        stamps++;
        power = Math.max(0, power - 1);
        useSealListen.handBack(stamps, stamp.toString());
        return true;
    }

    // Settings.

    public boolean updateSealName(String name) {
        if (deviceId == null) return false;
        sealName = name;
        return true;
    }

    public boolean longPressOutTime(int time) {
        return setLongPressTime(time);
    }

    public boolean setLongPressTime(int time) {
        if (deviceId == null) return false;
        longPressTime = time;
        return true;
    }

    public boolean autoLock(int time) {
        if (deviceId == null) return false;
        autoLockTime = time;
        return true;
    }

    /** Allows count stamps from now on. */
    public boolean setUseCount(int count) {
        if (deviceId == null) return false;
        useCount = count;
        stamps = 0;
        return true;
    }

    public boolean handlerLock(int type, int timeOut) {
        if (deviceId == null) return false;
        lock = type;
        giveAlarmListen.instructionCallBack(json("kind", "handlerLock", "lock", lock).toString());
        return true;
    }

    public boolean useLockComplete(int timeOut) {
        return lockComplete();
    }

    public boolean useRedLockComplete(int timeOut) {
        return lockComplete();
    }

    private boolean lockComplete() {
        if (deviceId == null) return false;
        lock = 1;
        return true;
    }

    public boolean redMoveWarning(int status) {
        if (deviceId == null) return false;
        giveAlarmListen.moveRedRange(json("status", status).toString());
        return true;
    }

    public boolean closeExitSeal(int timeOut) {
        if (deviceId == null) return false;
        stretched = false;
        return true;
    }

    // Reads.

    public String readDeviceHardwareVersion(int timeOut) {
        return deviceId == null ? null : HARDWARE_VERSION;
    }

    public String readDeviceSoftwareVersion(int timeOut) {
        return deviceId == null ? null : SOFTWARE_VERSION;
    }

    /** The power left, in percent: each stamp takes 1. */
    public String readDevicePower(int timeOut) {
        return deviceId == null ? null : String.valueOf(power);
    }

    /** Where the seal is: stretched out or not, on its bracket or not; also reported. */
    public String readSealLoction() {
        if (deviceId == null) return null;
        String s = json("stretched", stretched, "bracket", bracket).toString();
        useSealListen.autoLoction(s);
        return s;
    }

    public String callSealStatic() {
        if (deviceId == null) return null;
        return json("name", sealName, "useCount", useCount, "stamps", stamps, "lock", lock,
                "qrCodeTime", qrCodeTime, "shockDetect", shockDetect, "lid", lid, "bracket", bracket,
                "laser", laser, "longPressTime", longPressTime, "autoLockTime", autoLockTime).toString();
    }

    /** The infrared sensor sees out while the lid is open. */
    public String infraredDetection() {
        return deviceId == null ? null : json("detected", lid).toString();
    }

    // Controls.

    public boolean showQrCodeWithString(int timeOut, int showTime) {
        if (deviceId == null) return false;
        qrCodeTime = showTime;
        return true;
    }

    public boolean closeQrCode() {
        if (deviceId == null) return false;
        qrCodeTime = 0;
        return true;
    }

    public boolean openShockDetect(int timeOut) {
        if (deviceId == null) return false;
        shockDetect = true;
        return true;
    }

    public boolean closeShockDetect(int timeOut) {
        if (deviceId == null) return false;
        shockDetect = false;
        return true;
    }

    public boolean outStretchSeal(int timeOut) {
        if (deviceId == null) return false;
        stretched = true;
        return true;
    }

    public boolean openLid(int timeOut) {
        if (deviceId == null) return false;
        lid = true;
        return true;
    }

    public boolean openBracket(int timeOut) {
        if (deviceId == null) return false;
        bracket = true;
        return true;
    }

    public boolean laserLocationOpen() {
        if (deviceId == null) return false;
        laser = true;
        return true;
    }

    public boolean laserLocationClose() {
        if (deviceId == null) return false;
        laser = false;
        return true;
    }

    public boolean rebootDevice(int timeOut) {
        return deviceId != null;
    }

    /** The seal switches off, which drops the connection. */
    public boolean shutDownDevice(int timeOut) {
        return disConnectDevice();
    }

    private static JSONObject json(Object... keysAndValues) {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
        return o;
    }

    private static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
