/*
 * Static converters between JS and the Baidu SDK. ReadableMaps from JS become location-client and
 * search options, and SDK results become WritableMaps and WritableArrays for JS. Every result map
 * starts from latLng2WritableMap, so all results share the latitude and longitude keys, with extra
 * fields added on top. dispatchEvent sends any of these maps to JS as a named device event.
 */
package com.welvetia.rn.bdmap;

import androidx.annotation.Nullable;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.PoiBoundSearchOption;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailSearchOption;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;

/**
 * Conversions between JS values and the Baidu SDK's options and results, and events to JS.
 * Points go to JS as {latitude, longitude}.
 */
public class BDHelper {

    /**
     * Emits through RCTDeviceEventEmitter under eventName; params may be null.
     */
    public static void dispatchEvent(ReactContext context, String eventName, @Nullable Object params){
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
    }

    /**
     * Copies one fix. Altitude, radius, speed and direction are doubles; coorType is a string.
     */
    public static WritableMap locationToMap(BDLocation location){
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", location.getLatitude());
        map.putDouble("longitude", location.getLongitude());
        map.putDouble("altitude", location.getAltitude());
        map.putDouble("radius", location.getRadius());
        map.putDouble("speed", location.getSpeed());
        map.putDouble("direction", location.getDirection());
        map.putString("coorType", location.getCoorType());
        return map;
    }

    /** Each key that JS gives sets its option; the others keep the SDK's defaults. */
    public static LocationClientOption mapToLocationClientOption(ReadableMap options){
        // A new option on each call, so settings never carry over from an earlier call.
        LocationClientOption option = new LocationClientOption();
        if (options.hasKey("coorType")){
            option.setCoorType(options.getString("coorType"));
        }
        if (options.hasKey("scanSpan")){
            option.setScanSpan(options.getInt("scanSpan"));
        }
        if (options.hasKey("openGps")){
            option.setOpenGps(options.getBoolean("openGps"));
        }
        if (options.hasKey("isNeedAddress")){
            option.setIsNeedAddress(options.getBoolean("isNeedAddress"));
        }
        if (options.hasKey("isNeedAltitude")){
            option.setIsNeedAltitude(options.getBoolean("isNeedAltitude"));
        }
        if (options.hasKey("needDeviceDirect")){
            option.setNeedDeviceDirect(options.getBoolean("needDeviceDirect"));
        }
        if (options.hasKey("isNeedLocationPoiList")){
            option.setIsNeedLocationPoiList(options.getBoolean("isNeedLocationPoiList"));
        }
        if (options.hasKey("isNeedLocationDescribe")){
            option.setIsNeedLocationDescribe(options.getBoolean("isNeedLocationDescribe"));
        }
        if (options.hasKey("locationMode")){
            // "Hight_Accuracy", "Battery_Saving" or "Device_Sensors", as the SDK names them.
            option.setLocationMode(LocationClientOption.LocationMode.valueOf(options.getString("locationMode")));
        }
        return option;
    }

    /**
     * Reads the two keys every point from JS carries.
     */
    public static LatLng map2LatLng(ReadableMap map){
        return new LatLng(map.getDouble("latitude"), map.getDouble("longitude"));
    }

    /**
     * The base of every result map, so points always go out under the same two keys.
     */
    private static WritableMap latLng2WritableMap(LatLng latLng){
        WritableMap map = Arguments.createMap();
        map.putDouble("latitude", latLng.latitude);
        map.putDouble("longitude", latLng.longitude);
        return map;
    }

    /** {points: [{latitude, longitude}, ...]} */
    public static WritableMap districtSearch2WritableMap(List<LatLng> list){
        // Points keep the order of the list; an empty list gives {points: []}.
        WritableArray points = Arguments.createArray();
        for (LatLng latLng : list) {
            points.pushMap(latLng2WritableMap(latLng));
        }
        WritableMap map = Arguments.createMap();
        map.putArray("points", points);
        return map;
    }

    /** keyword and city. */
    public static SuggestionSearchOption map2SuggestionSearchOption(ReadableMap options){
        // Both keys are read as strings.
        return new SuggestionSearchOption()
                .keyword(options.getString("keyword"))
                .city(options.getString("city"));
    }

    public static WritableArray suggestionInfoList2WritableArray(List<SuggestionResult.SuggestionInfo> list){
        WritableArray array = Arguments.createArray();
        for (SuggestionResult.SuggestionInfo info : list) {
            // The suggestion's point becomes the base map, and its text fields are added to it.
            WritableMap map = latLng2WritableMap(info.pt);
            map.putString("key", info.key);
            map.putString("city", info.city);
            map.putString("district", info.district);
            map.putString("uid", info.uid);
            map.putString("address", info.address);
            array.pushMap(map);
        }
        return array;
    }

    /** keyword, location {latitude, longitude} and radius in metres. */
    public static PoiNearbySearchOption map2PoiNearbySearchOption(ReadableMap options){
        // The location is converted through map2LatLng and the radius is read as an int.
        return new PoiNearbySearchOption()
                .keyword(options.getString("keyword"))
                .location(map2LatLng(options.getMap("location")))
                .radius(options.getInt("radius"));
    }

    /** city and keyword. */
    public static PoiCitySearchOption map2PoiCitySearchOption(ReadableMap options){
        return new PoiCitySearchOption()
                .city(options.getString("city"))
                .keyword(options.getString("keyword"));
    }

    /** poiUids: one uid, or several joined by commas. */
    public static PoiDetailSearchOption map2PoiDetailSearchOption(ReadableMap options){
        return new PoiDetailSearchOption().poiUids(options.getString("poiUids"));
    }

    /** keyword, and the bounds' corners northeast and southwest {latitude, longitude}. */
    public static PoiBoundSearchOption map2PoiBoundSearchOption(ReadableMap options){
        // The bounds are built to include both corners.
        LatLngBounds bound = new LatLngBounds.Builder()
                .include(map2LatLng(options.getMap("northeast")))
                .include(map2LatLng(options.getMap("southwest")))
                .build();
        return new PoiBoundSearchOption()
                .bound(bound)
                .keyword(options.getString("keyword"));
    }

    private static WritableMap poiInfo2WritableMap(PoiInfo info){
        // Detail results reuse this through poiDetailInfoList2WritableArray, which then adds phone
        // and tag.
        WritableMap map = latLng2WritableMap(info.location);
        map.putString("uid", info.uid);
        map.putString("name", info.name);
        map.putString("address", info.address);
        map.putString("city", info.city);
        map.putString("area", info.area);
        return map;
    }

    public static WritableArray poiInfoList2WritableArray(List<PoiInfo> list){
        WritableArray array = Arguments.createArray();
        for (PoiInfo info : list) {
            array.pushMap(poiInfo2WritableMap(info));
        }
        return array;
    }

    /** As poiInfoList2WritableArray, with each place's phone and tag. */
    public static WritableArray poiDetailInfoList2WritableArray(List<PoiDetailInfo> list){
        WritableArray array = Arguments.createArray();
        for (PoiDetailInfo info : list) {
            WritableMap map = poiInfo2WritableMap(info);
            map.putString("phoneNum", info.phoneNum);
            map.putString("tag", info.tag);
            array.pushMap(map);
        }
        return array;
    }

    public static WritableMap reverseGeoCodeResult2WritableMap(ReverseGeoCodeResult result){
        // Reverse geocoding adds the address and the city and district from the address detail to
        // the point.
        WritableMap map = latLng2WritableMap(result.getLocation());
        map.putString("address", result.getAddress());
        map.putString("city", result.getAddressDetail().city);
        map.putString("district", result.getAddressDetail().district);
        return map;
    }

    public static WritableMap geoCodeResult2WritableMap(GeoCodeResult result){
        // Forward geocoding gives only the point and the address.
        WritableMap map = latLng2WritableMap(result.getLocation());
        map.putString("address", result.getAddress());
        return map;
    }
}
