/*
 * Exposes map SDK features to React Native: SDK setup, one-shot and continuous positioning,
 * district, suggestion, POI and geocode searches, a point-in-polygon test and distance sums.
 * Positioning has two paths. location builds a throwaway client for each call after a permission
 * and GPS check. initLocation creates one shared mLocationClient, which setLocationClientOption,
 * getLocation, startLocation and stopLocation then act on. Those calls reject until initLocation
 * has run, except stopLocation, which just resolves. Each search makes a fresh SDK search object,
 * reports through a named event sent by BDHelper.dispatchEvent rather than through a promise, and
 * destroys the object once its result arrives.
 */
package com.welvetia.rn.bdmap;

import android.text.TextUtils;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.district.DistrictResult;
import com.baidu.mapapi.search.district.DistrictSearch;
import com.baidu.mapapi.search.district.DistrictSearchOption;
import com.baidu.mapapi.search.district.OnGetDistricSearchResultListener;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiDetailSearchResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mapapi.utils.SpatialRelationUtil;
import com.blankj.utilcode.util.PermissionUtils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.welvetia.rn.bdmap.model.BDPoint;
import com.welvetia.rn.bdmap.utils.GpsUtils;
import com.welvetia.rn.bdmap.utils.SimpleCallback;
import com.welvetia.rn.bdmap.utils.TransformUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BDMapModule extends ReactContextBaseJavaModule {

    /**
     * Kept to reach the application context for SDK objects and to dispatch search events back to
     * JavaScript.
     */
    private final ReactApplicationContext mReactContext;

    /**
     * Built once so that stopLocation can unregister the very instance startLocation registered; a
     * new instance per call could not be removed later.
     */
    private final LocationListener mLocationListener;

    /**
     * Null until the first initLocation; shared by the getLocation, startLocation, stopLocation
     * and setLocationClientOption paths, but never used by location().
     */
    private LocationClient mLocationClient;

    public BDMapModule(ReactApplicationContext context) {
        super(context);
        mReactContext = context;
        mLocationListener = new LocationListener(context);
    }

    @Override
    public String getName() {
        // The JavaScript side finds this module under this name in NativeModules.
        return "BDMap";
    }

    @ReactMethod
    public void initSDK(ReadableMap options, Promise promise){
        try{
            SDKInitializer.initialize(mReactContext.getApplicationContext());
            // Without the key the SDK keeps its own default coordinate type; with it, only
            // "BD09LL" (any letter case) selects BD09LL and every other string, even a
            // misspelling, selects GCJ02.
            if(options.hasKey("coordinateType")){
                String type = options.getString("coordinateType");
                if ("BD09LL".equalsIgnoreCase(type)) {
                    SDKInitializer.setCoordType(CoordType.BD09LL);
                } else  {
                    SDKInitializer.setCoordType(CoordType.GCJ02);
                }
            }
            promise.resolve(null);
        } catch (Exception e){
            e.printStackTrace();
            promise.reject(e);
        }
    }

    @ReactMethod
    public void location(String coorType, Promise promise){
        // Both coarse and fine permissions are requested together; the denied branch rejects, so
        // the promise never hangs on a refused prompt.
        PermissionUtils.permission("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION").callback(new PermissionUtils.SimpleCallback() {
            @Override
            public void onGranted() {
                // With GPS off, a dialog is shown first; the client starts after the dialog
                // reports success, and an error from it rejects with that error text.
                if (GpsUtils.isGPSEnable(mReactContext)){
                    startBdClient(coorType, promise);
                } else {
                    GpsUtils.showGpsDialog(mReactContext, new SimpleCallback<Boolean>(){

                        @Override
                        public void onSuccess(Boolean result) {
                            super.onSuccess(result);
                            // The Boolean passed to onSuccess is not checked here, so the client
                            // starts whatever the dialog's result value is.
                            startBdClient(coorType, promise);
                        }

                        @Override
                        public void onError(String error) {
                            super.onError(error);
                            promise.reject(new Exception(error));
                        }
                    });
                }
            }

            @Override
            public void onDenied() {
                promise.reject(new Exception("未允许定位权限,获取定位信息失败"));
            }
        }).request();
    }

    private void startBdClient(String coorType, Promise promise){
        // Each location() call builds its own client, separate from the mLocationClient field made
        // by initLocation. Options set through setLocationClientOption do not affect it.
        LocationClient locationClient = new LocationClient(mReactContext.getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        // TextUtils.isEmpty treats null and "" alike, so both fall back to "bd09ll"; for example
        // location(null) and location("") yield the same coordinate type.
        option.setCoorType(TextUtils.isEmpty(coorType)?"bd09ll":coorType);
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setIsNeedAltitude(true);
        option.setNeedDeviceDirect(true);
        option.setIsNeedLocationPoiList(false);
        option.setIsNeedLocationDescribe(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        locationClient.setLocOption(option);

        locationClient.registerLocationListener(new BDAbstractLocationListener(){
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // A null callback is ignored and the client keeps running, so the promise waits
                // for the first non-null fix; that fix resolves it, then the listener is detached
                // and the client stopped so it does not keep reporting.
                if (null != bdLocation){
                    promise.resolve(BDHelper.locationToMap(bdLocation));
                    locationClient.unRegisterLocationListener(this);
                    locationClient.stop();
                }
            }
        });

        locationClient.start();
    }

    @ReactMethod
    public void initLocation(ReadableMap options, Promise promise){
        if (null == mLocationClient){
            mLocationClient = new LocationClient(mReactContext.getApplicationContext());
            mLocationClient.setLocOption(BDHelper.mapToLocationClientOption(options));
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void setLocationClientOption(ReadableMap options, Promise promise){
        if (null != mLocationClient){
            mLocationClient.setLocOption(BDHelper.mapToLocationClientOption(options));
            promise.resolve(null);
        } else {
            promise.reject(new Exception("LocationClient is not initial"));
        }
    }

    @ReactMethod
    public void getLocation(Promise promise){
        if (null != mLocationClient){
            // The one-shot listener is added only while the client is stopped. Its first callback,
            // null or not, settles the promise, detaches the listener and stops the client. A
            // started client, whose fixes go to startLocation's listener, rejects.
            if (!mLocationClient.isStarted()){
                mLocationClient.registerLocationListener(new BDAbstractLocationListener() {
                    @Override
                    public void onReceiveLocation(BDLocation bdLocation) {
                        if (bdLocation!=null){
                            promise.resolve(BDHelper.locationToMap(bdLocation));
                        } else {
                            promise.reject(new Exception("没有获取到位置信息"));
                        }
                        mLocationClient.unRegisterLocationListener(this);
                        mLocationClient.stop();
                    }

                });
                mLocationClient.start();
            } else {
                promise.reject(new Exception("LocationClient is already started"));
            }
        } else {
            promise.reject(new Exception("LocationClient is not initial"));
        }
    }

    @ReactMethod
    public void startLocation(Promise promise){
        if (null != mLocationClient){
            mLocationClient.registerLocationListener(mLocationListener);
            // Starting is skipped when the client already runs, so calling startLocation twice
            // does not restart it.
            if (!mLocationClient.isStarted()){
                mLocationClient.start();
            }
            promise.resolve(null);
        } else {
            promise.reject(new Exception("LocationClient is not initial"));
        }
    }

    @ReactMethod
    public void districtSearch(String cityName){
        final DistrictSearch districtSearch = DistrictSearch.newInstance();
        districtSearch.setOnDistrictSearchListener(new OnGetDistricSearchResultListener() {
            @Override
            public void onGetDistrictResult(DistrictResult districtResult) {
                // A null result, an SDK error and null polylines all send a null payload, so
                // listeners must handle null.
                if (districtResult != null && districtResult.error == SearchResult.ERRORNO.NO_ERROR) {
                    List<List<LatLng>> lists = districtResult.getPolylines();
                    List<LatLng> list = new ArrayList<>();
                    if(lists!=null){
                        // Flattens every boundary ring into one list; for example rings of 3 and 4
                        // points give a list of 7 points with the ring boundaries lost.
                        for (int i = 0; i < lists.size(); i++) {
                            list.addAll(lists.get(i));
                        }
                        BDHelper.dispatchEvent(mReactContext, "districtSearchFinish", BDHelper.districtSearch2WritableMap(list));
                    } else {
                        BDHelper.dispatchEvent(mReactContext, "districtSearchFinish", null);
                    }

                } else {
                    BDHelper.dispatchEvent(mReactContext, "districtSearchFinish", null);
                }

                // The search object is destroyed only after it has reported, because destroying it
                // earlier would drop the callback.
                districtSearch.destroy();
            }
        });
        districtSearch.searchDistrict(new DistrictSearchOption().cityName(cityName));
    }

    @ReactMethod
    public void isPolygonContainsPoint(ReadableMap options, Promise promise){
        List<LatLng> ptList = new ArrayList<>();
        LatLng pt = null;
        if (options.hasKey("ptList")){
            ReadableArray array = options.getArray("ptList");
            for(int i=0; i<array.size(); i++){
                ptList.add(BDHelper.map2LatLng(array.getMap(i)));
            }
        }

        if (options.hasKey("pt")){
            pt = BDHelper.map2LatLng(options.getMap("pt"));
        }

        // Missing input resolves false instead of rejecting; for example an absent "pt", or a
        // "ptList" of 0 points, both yield false.
        if (null != pt && ptList.size() > 0){
            promise.resolve(SpatialRelationUtil.isPolygonContainsPoint(ptList, pt));
        } else {
            promise.resolve(false);
        }
    }

    @ReactMethod
    public void stopLocation(Promise promise){
        if (null != mLocationClient){
            mLocationClient.unRegisterLocationListener(mLocationListener);
            mLocationClient.stop();
        }
        promise.resolve(null);
    }

    @ReactMethod
    public void starSug(ReadableMap options, Promise promise){
        SuggestionSearch suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(new OnGetSuggestionResultListener() {
            @Override
            public void onGetSuggestionResult(SuggestionResult suggestionResult) {
                if (suggestionResult.error != SearchResult.ERRORNO.NO_ERROR){
                    BDHelper.dispatchEvent(mReactContext, "OnSugFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mReactContext, "OnSugFinishEvent", BDHelper.suggestionInfoList2WritableArray(suggestionResult.getAllSuggestions()));
                }
                suggestionSearch.destroy();
            }
        });

        suggestionSearch.requestSuggestion(BDHelper.map2SuggestionSearchOption(options));
    }

    @ReactMethod
    public void poiSearch(ReadableMap options, Promise promise){
        PoiSearch poiSearch = PoiSearch.newInstance();

        // The list search and the detail search both emit "OnPOIFinishEvent", so a listener tells
        // them apart only by the payload shape, a POI list or a detail list.
        poiSearch.setOnGetPoiSearchResultListener(new OnGetPoiSearchResultListener() {
            @Override
            public void onGetPoiResult(PoiResult poiResult) {
                if(poiResult.error != SearchResult.ERRORNO.NO_ERROR){
                    BDHelper.dispatchEvent(mReactContext, "OnPOIFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mReactContext, "OnPOIFinishEvent", BDHelper.poiInfoList2WritableArray(poiResult.getAllPoi()));
                }
                poiSearch.destroy();
            }

            @Override
            public void onGetPoiDetailResult(PoiDetailSearchResult poiDetailSearchResult) {
                if(poiDetailSearchResult.error != SearchResult.ERRORNO.NO_ERROR){
                    BDHelper.dispatchEvent(mReactContext, "OnPOIFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mReactContext, "OnPOIFinishEvent", BDHelper.poiDetailInfoList2WritableArray(poiDetailSearchResult.getPoiDetailInfoList()));
                }
                poiSearch.destroy();
            }

            // The older detail-result callback and the indoor callback are left empty, so those
            // result kinds produce no event.
            @Override
            public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

            }

            @Override
            public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

            }
        });


        // With no searchType the search runs as "nearBy". A value matching no case starts no
        // search and sends null, as a failed search does.
        String searchType = "nearBy";
        if (options.hasKey("searchType")){
            searchType =  options.getString("searchType");
        }

        switch (searchType){
            case "nearBy":
                poiSearch.searchNearby(BDHelper.map2PoiNearbySearchOption(options));
                break;
            case "inCity":
                poiSearch.searchInCity(BDHelper.map2PoiCitySearchOption(options));
                break;
            case "poiDetail":
                poiSearch.searchPoiDetail(BDHelper.map2PoiDetailSearchOption(options));
                break;
            case "inBound":
                poiSearch.searchInBound(BDHelper.map2PoiBoundSearchOption(options));
                break;
            default:
                BDHelper.dispatchEvent(mReactContext, "OnPOIFinishEvent", null);
                poiSearch.destroy();
                break;
        }
    }

    @ReactMethod
    public void reverseGeoCode(ReadableMap options, Promise promise){
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
                if (reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                    BDHelper.dispatchEvent(mReactContext, "OnReverseGeoCodeFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mReactContext, "OnReverseGeoCodeFinishEvent", BDHelper.reverseGeoCodeResult2WritableMap(reverseGeoCodeResult));
                }
                geoCoder.destroy();
            }
        });

        ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
        // Location and radius are both optional; whatever is missing is left to the SDK's defaults
        // on the option object.
        if(options.hasKey("location")){
            reverseGeoCodeOption.location(BDHelper.map2LatLng(options.getMap("location")));
        }
        if (options.hasKey("radius")){
            reverseGeoCodeOption.radius(options.getInt("radius"));
        }

        geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @ReactMethod
    public void geocode(ReadableMap options, Promise promise){
        GeoCoder geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
                if (geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR){
                    BDHelper.dispatchEvent(mReactContext, "OnGeoCodeFinishEvent", null);
                } else {
                    BDHelper.dispatchEvent(mReactContext, "OnGeoCodeFinishEvent", BDHelper.geoCodeResult2WritableMap(geoCodeResult));
                }
                geoCoder.destroy();
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            }
        });

        GeoCodeOption geoCodeOption = new GeoCodeOption();

        // Without "city" the query uses the fixed city value "全国", so an address-only request
        // still sends a city.
        if (options.hasKey("city")){
            geoCodeOption.city(options.getString("city"));
        } else {
            geoCodeOption.city("全国");
        }

        if (options.hasKey("address")){
            geoCodeOption.address(options.getString("address"));
        }

        geoCoder.geocode(geoCodeOption);
    }

    @ReactMethod()
    public void caculateDistance(ReadableMap start, ReadableArray ends, Promise p){
        BDPoint s = TransformUtils.readableMap2Object(start, BDPoint.class);
        List<BDPoint> es = TransformUtils.readableArray2listObject(ends, BDPoint.class);
        WritableArray array = Arguments.createArray();
        for (BDPoint e : es) {
            // DistanceUtil.getDistance works on the LatLng each BDPoint supplies after conversion
            // from the bridge map.
            double distance = DistanceUtil.getDistance(s.getLatLng(), e.getLatLng());
            array.pushDouble(distance);
        }
        p.resolve(array);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("OnReceiveLocation", "BDLocation.ReceiveLocation");
        return constants;
    }
}
