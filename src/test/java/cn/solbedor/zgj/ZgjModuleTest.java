/*
 * Drives ZgjModule through ReactHost and reads the JSON text the module puts under keys of the
 * ZGJ_EVENT payload. call() blocks for up to 5 s on a promise, and event() reads the newest
 * ZGJ_EVENT. Each test after the first connects through connect() before issuing commands. The
 * tests cover address checking, stamp counters, shock and move alarms, the use-count limit, and
 * how settings and controls show up in the status and location reads.
 */
package cn.solbedor.zgj;

import static org.junit.Assert.assertEquals;

import cn.bellevel.ReactHost;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class ZgjModuleTest {
    /**
     * A well-formed Bluetooth address for the success path; passing "ZGJ" in the same argument is
     * the rejected case.
     */
    private static final String ADDRESS = "00:11:22:AA:BB:CC";
    private final ReactHost host = new ReactHost();
    private final ZgjModule zgj = host.module("ZgjModule");

    @Test
    public void connectsAndDisconnects() {
        ReactHost.Result bad = new ReactHost.Result();
        zgj.connectDevice("ZGJ", "ZGJ", 3000.0, bad);
        assertEquals("ZGJ is not a valid Bluetooth address", bad.error().getMessage());
        // Timeouts are passed as null throughout. The stamp test below shows a null timeout
        // reported as 3000.
        assertEquals(true, call(p -> zgj.connectDevice("ZGJ", ADDRESS, null, p)));
        assertEquals(true, call(zgj::disConnectDevice));
        // The newest ZGJ_EVENT after connect and disconnect carries the device name and address as
        // JSON under status.
        assertEquals("{\"name\":\"ZGJ\",\"id\":\"" + ADDRESS + "\"}", event("status"));
    }

    @Test
    public void stampsReportTheirKindTimesAndCount() {
        connect();
        assertEquals(true, call(p -> zgj.commonStamp(null, p)));
        // i counts stamps: 1 here, and 2 after the next stamp. A null timeOut is reported as 3000,
        // while an explicit 2000 is echoed back as given.
        assertEquals("{\"kind\":\"commonStamp\",\"timeOut\":3000,\"i\":1}", event("stamp"));
        assertEquals(true, call(p -> zgj.stampWithTime(5.0, 2000.0, p)));
        assertEquals("{\"kind\":\"stampWithTime\",\"time\":5,\"timeOut\":2000,\"i\":2}", event("stamp"));
    }

    @Test
    public void alarmsAndIllegalUse() {
        connect();
        // Shock detection is switched on first, so the stamp call after it produces the tiltGive
        // entry checked below.
        call(p -> zgj.openShockDetect(null, p));
        call(p -> zgj.stampWithshockDetection(null, p));
        assertEquals("{\"kind\":\"stampWithshockDetection\",\"timeOut\":3000}", event("tiltGive"));
        call(p -> zgj.handlerLock(1.0, null, p));
        assertEquals("{\"kind\":\"handlerLock\",\"lock\":1}", event("instructionCallBack"));
        call(p -> zgj.redMoveWarning(1.0, p));
        assertEquals("{\"status\":1}", event("moveRedRange"));
        // With the use count set to 1, the first handMove resolves true. The second resolves false
        // and reports illegal use with bangType 2 and useCount 1.
        call(p -> zgj.setUseCount(1.0, null, p));
        assertEquals(true, call(p -> zgj.handMove(2.0, p)));
        assertEquals(false, call(p -> zgj.handMove(2.0, p)));
        assertEquals("{\"kind\":\"handMove\",\"bangType\":2,\"useCount\":1}", event("illegalUse"));
    }

    @Test
    public void settingsAndControlsShowInReads() {
        connect();
        // Each of these five calls shows up in the one status string from callSealStatic. The null
        // long-press timeout appears there as 3000.
        call(p -> zgj.updateSealName("财务章", null, p));
        call(p -> zgj.autoLock(60.0, p));
        call(p -> zgj.setLongPressTimeout(null, p));
        call(p -> zgj.showQrCodeWithString(30.0, null, p));
        call(p -> zgj.openLid(null, p));
        assertEquals("{\"name\":\"财务章\",\"stamps\":0,\"lock\":0,\"qrCodeTime\":30,\"shockDetect\":false,"
                + "\"lid\":true,\"bracket\":false,\"laser\":false,\"longPressTime\":3000,\"autoLockTime\":60}",
                call(zgj::callSealStatic));
        assertEquals("{\"detected\":true}", call(zgj::infraredDetection));
        call(p -> zgj.outStretchSeal(null, p));
        assertEquals("{\"stretched\":true,\"bracket\":false}", call(zgj::readSealLocation));
        // readSealLocation also sends its result as a progress entry of ZGJ_EVENT.
        assertEquals("{\"stretched\":true,\"bracket\":false}", event("progress"));
        assertEquals("ZGJ-H1.0", call(p -> zgj.readDeviceHardwareVersion(null, p)));
        assertEquals("100", call(p -> zgj.readDevicePower(null, p)));
        assertEquals(true, call(p -> zgj.shutdownDevice(null, p)));
        // After shutdown, the power read resolves null rather than rejecting.
        assertEquals(null, call(p -> zgj.readDevicePower(null, p)));
    }

    private void connect() {
        call(p -> zgj.connectDevice("ZGJ", ADDRESS, 3000.0, p));
    }

    /**
     * Runs a promise-taking module method and waits for it to settle. Result.get() fails the test
     * on a rejection or after 5 s without an answer.
     */
    private static Object call(Consumer<Promise> method) {
        ReactHost.Result result = new ReactHost.Result();
        method.accept(result);
        return result.get();
    }

    /** The text under key in the last ZGJ_EVENT. */
    private String event(String key) {
        return ((ReadableMap) host.lastEvent("ZGJ_EVENT")).getString(key);
    }
}
