// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Comparator;
import java.util.List;

/**
 * Geocodes to the first place in the city whose address holds the address given; reverse
 * geocodes to the nearest place within the radius.
 */
public class GeoCoder {
    private OnGetGeoCoderResultListener mListener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        mListener = listener;
    }

    public void geocode(GeoCodeOption option) {
        Places.answer(() -> {
            List<PoiDetailInfo> found = Places.find(p -> Places.inCity(p, option.mCity) && p.address.contains(option.mAddress));
            mListener.onGetGeoCodeResult(new GeoCodeResult(found.isEmpty() ? null : found.get(0)));
        });
    }

    public void reverseGeoCode(ReverseGeoCodeOption option) {
        Places.answer(() -> {
            PoiDetailInfo nearest = Places.find(p -> distance(p, option) <= option.mRadius).stream()
                    .min(Comparator.comparingDouble(p -> distance(p, option))).orElse(null);
            mListener.onGetReverseGeoCodeResult(new ReverseGeoCodeResult(option.mLocation, nearest));
        });
    }

    private static double distance(PoiDetailInfo place, ReverseGeoCodeOption option) {
        return DistanceUtil.getDistance(place.location, option.mLocation);
    }

    public void destroy() {
    }
}
