/*
 * Exercises BDMapModule through ReactHost, using Robolectric shadows of the location manager, the
 * permission flow and alert dialogs. fix() plants a last-known GPS location, and answer() plays
 * the user's reply to the permission screen. event() clears earlier JS events before a call, so
 * lastEvent sees only that call's output. The tests cover the SDK coordinate type, one-shot
 * location with its permission and GPS prompts, the location client's lifecycle, the search events
 * and their null results, and the geometry helpers.
 */
package com.welvetia.rn.bdmap;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static cn.bellevel.ReactHost.array;
import static cn.bellevel.ReactHost.map;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import cn.bellevel.ReactHost;
import cn.bellevel.ReactHost.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BDMapModuleTest {
    private final ReactHost host = new ReactHost();
    private final BDMapModule bd = host.module("BDMap");
    private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
    /**
     * Robolectric shadows this service, so the tests can set its last-known fix and whether GPS is
     * enabled.
     */
    private final LocationManager lm = (LocationManager) host.context.getSystemService(Context.LOCATION_SERVICE);

    private void fix(double lat, double lng) {
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, fix);
    }

    /** The user answers the permission request on screen. */
    private void answer(int result) {
        // The permission request is made from a started UtilsTransActivity. Building that activity
        // from the pending intent lets Robolectric record the permissions it asked for.
        Activity asker = Robolectric.buildActivity(UtilsTransActivity.class, app.getNextStartedActivity()).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(asker).getLastRequestedPermission();
        // Clears the queue, so a later getNextStartedActivity sees only activities started after
        // this answer, such as the location settings screen.
        app.clearNextStartedActivities();
        // Gives the same result for two entries, matching the coarse and fine location pair.
        asker.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{result, result});
    }

    private Object event(String name, Runnable call) {
        // Clearing first stops an event from an earlier call from satisfying lastEvent.
        host.events.clear();
        call.run();
        return host.lastEvent(name);
    }

    @Test
    public void initSdkSetsCoordinateType() {
        bd.initSDK(map("coordinateType", "gcj02"), new Result());
        // A lower-case name is accepted: gcj02 sets CoordType.GCJ02.
        assertEquals(CoordType.GCJ02, SDKInitializer.getCoordType());
        bd.initSDK(map("coordinateType", "BD09LL"), new Result());
        Result r = new Result();
        // An empty options map resolves null and keeps the type set by the previous call, BD09LL.
        bd.initSDK(map(), r);
        assertNull(r.get());
        assertEquals(CoordType.BD09LL, SDKInitializer.getCoordType());
    }

    @Test
    public void locationAsksPermissionThenGps() {
        fix(39.9, 116.4);
        Result r = new Result();
        bd.location("bd09ll", r);
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("未允许定位权限,获取定位信息失败", r.error().getMessage());
        bd.location(null, r = new Result());
        // Grants both permissions in the shadow application as well as answering granted, so the
        // reply and the app's permission state agree.
        app.grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        answer(PackageManager.PERMISSION_GRANTED);
        // A null coordinate type comes back as bd09ll, and the longitude is the planted fix
        // exactly.
        assertEquals(116.4, ((ReadableMap) r.get()).getDouble("longitude"), 0);
        assertEquals("bd09ll", ((ReadableMap) r.get()).getString("coorType"));

        // With GPS off a dialog appears. Its negative button rejects the promise; its positive
        // button resolves it and opens the location settings screen.
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, false);
        bd.location("gcj02", r = new Result());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("未开启GPS,获取定位信息失败", r.error().getMessage());
        bd.location("gcj02", r = new Result());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("gcj02", ((ReadableMap) r.get()).getString("coorType"));
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, app.getNextStartedActivity().getAction());
    }

    @Test
    public void locationClientGetsStartsAndStops() {
        Result r = new Result();
        bd.getLocation(r);
        // Before initLocation, getLocation, startLocation and setLocationClientOption all reject,
        // while stopLocation still resolves.
        assertEquals("LocationClient is not initial", r.error().getMessage());
        bd.startLocation(r = new Result());
        r.error();
        bd.setLocationClientOption(map(), r = new Result());
        r.error();
        bd.stopLocation(r = new Result());
        r.get();

        bd.initLocation(map("coorType", "bd09ll"), new Result());
        bd.getLocation(r = new Result());
        // Until fix() plants a last-known location, getLocation rejects.
        assertEquals("没有获取到位置信息", r.error().getMessage());
        fix(31.2, 121.5);
        bd.getLocation(r = new Result());
        assertEquals("bd09ll", ((ReadableMap) r.get()).getString("coorType"));

        bd.setLocationClientOption(map("scanSpan", 1000), r = new Result());
        r.get();
        ReadableMap fix = (ReadableMap) event("BDLocation.ReceiveLocation", () -> bd.startLocation(new Result()));
        assertEquals("gcj02", fix.getString("coorType"));
        // One more second of main-looper time yields one more fix, making 2 events since event()
        // cleared the list; the 1000 ms scanSpan paces the updates.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, host.events.size());
        bd.getLocation(r = new Result());
        // getLocation rejects while the client is started.
        assertEquals("LocationClient is already started", r.error().getMessage());
        bd.stopLocation(new Result());
        // Two further seconds after stopLocation bring no new events.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(2, host.events.size());
    }

    /**
     * Runs poiSearch with a map built from the key-value pairs and returns the OnPOIFinishEvent
     * payload, which is null when nothing matched.
     */
    private Object poi(Object... options) {
        return event("OnPOIFinishEvent", () -> bd.poiSearch(map(options), new Result()));
    }

    /**
     * Takes the first entry of a list payload; a null payload throws here, so pass only found
     * results.
     */
    private static String first(Object list, String key) {
        return ((ReadableArray) list).getMap(0).getString(key);
    }

    @Test
    public void searchesSendTheirEventsAndNullWhenNotFound() {
        ReadableMap district = (ReadableMap) event("districtSearchFinish", () -> bd.districtSearch("北京"));
        // A found district carries a boundary of 4 points, and an unknown one sends a null
        // payload.
        assertEquals(4, district.getArray("points").size());
        assertNull(event("districtSearchFinish", () -> bd.districtSearch("广州")));
        assertEquals("上海站", first(event("OnSugFinishEvent", () -> bd.starSug(map("keyword", "站", "city", "上海"), null)), "key"));
        assertNull(event("OnSugFinishEvent", () -> bd.starSug(map("keyword", "机场", "city", "上海"), null)));

        ReadableMap here = map("latitude", 39.9087, "longitude", 116.3975);
        assertEquals("北京站", first(poi("keyword", "站", "location", here, "radius", 5000), "name"));
        // The same keyword and point find a match within 5000 m but nothing in a nearBy search at
        // 1000 m, so the radius limits the results.
        assertNull(poi("searchType", "nearBy", "keyword", "站", "location", here, "radius", 1000));
        assertEquals("故宫博物院", first(poi("searchType", "inCity", "city", "北京", "keyword", "故宫"), "name"));
        assertNull(poi("searchType", "inCity", "city", "上海", "keyword", "故宫"));
        // A poiDetail search looks places up by uid, and an unknown uid gives null.
        assertEquals("021-6000-0001", first(poi("searchType", "poiDetail", "poiUids", "sh01"), "phoneNum"));
        assertNull(poi("searchType", "poiDetail", "poiUids", "x"));
        ReadableMap ne = map("latitude", 31.3, "longitude", 121.5), sw = map("latitude", 31.2, "longitude", 121.4);
        assertEquals("上海站", first(poi("searchType", "inBound", "keyword", "站", "northeast", ne, "southwest", sw), "name"));
        assertNull(poi("searchType", "inBound", "keyword", "故宫", "northeast", ne, "southwest", sw));

        ReadableMap address = (ReadableMap) event("OnReverseGeoCodeFinishEvent",
                () -> bd.reverseGeoCode(map("location", map("latitude", 39.91, "longitude", 116.398), "radius", 500), null));
        assertEquals("北京市东城区东长安街", address.getString("address"));
        // Without a nearby address, reverse geocoding sends a null payload. The same happens below
        // for an address looked up in the wrong city.
        assertNull(event("OnReverseGeoCodeFinishEvent", () -> bd.reverseGeoCode(map("location", map("latitude", 30, "longitude", 120)), null)));
        ReadableMap place = (ReadableMap) event("OnGeoCodeFinishEvent", () -> bd.geocode(map("address", "世纪大道"), null));
        assertEquals(121.499718, place.getDouble("longitude"), 0);
        assertNull(event("OnGeoCodeFinishEvent", () -> bd.geocode(map("city", "上海", "address", "东长安街"), null)));
    }

    @Test
    public void geometryAndConstants() {
        // A unit square in degrees, with its corners in order, for the containment checks.
        ReadableArray square = array(map("latitude", 0, "longitude", 0), map("latitude", 0, "longitude", 1),
                map("latitude", 1, "longitude", 1), map("latitude", 1, "longitude", 0));
        Result r = new Result();
        bd.isPolygonContainsPoint(map("ptList", square, "pt", map("latitude", 0.5, "longitude", 0.5)), r);
        assertEquals(true, r.get());
        bd.isPolygonContainsPoint(map("ptList", square, "pt", map("latitude", 1.5, "longitude", 0.5)), r = new Result());
        assertEquals(false, r.get());
        // A missing pt resolves false rather than rejecting.
        bd.isPolygonContainsPoint(map("ptList", square), r = new Result());
        assertEquals(false, r.get());
        bd.caculateDistance(map("latitude", 0, "longitude", 0), array(map("latitude", 0, "longitude", 1)), r = new Result());
        // One degree of longitude at the equator is about 111319.5 m; the 0.1 m tolerance allows
        // for rounding.
        assertEquals(111319.5, ((ReadableArray) r.get()).getDouble(0), 0.1);
        // Maps the JS-facing constant to the event name that startLocation's fixes are sent under
        // above.
        assertEquals("BDLocation.ReceiveLocation", bd.getConstants().get("OnReceiveLocation"));
    }
}
