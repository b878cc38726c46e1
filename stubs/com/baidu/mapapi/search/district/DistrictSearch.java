// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A city's boundary: the ring (south-west, south-east, north-east, north-west) around its places. */
public class DistrictSearch {
    private OnGetDistricSearchResultListener mListener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        mListener = listener;
    }

    public void searchDistrict(DistrictSearchOption option) {
        Places.answer(() -> {
            List<PoiDetailInfo> places = Places.find(p -> Places.inCity(p, option.mCityName));
            List<List<LatLng>> polylines = new ArrayList<>();
            if (!places.isEmpty()) {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (PoiDetailInfo p : places) {
                    builder.include(p.location);
                }
                LatLngBounds b = builder.build();
                // Unlike the SDK, which answers with the district's boundary from Baidu's server,
                // this stub returns one four-corner box around the city's places in the places
                // file.
                polylines.add(Arrays.asList(b.southwest, new LatLng(b.southwest.latitude, b.northeast.longitude),
                        b.northeast, new LatLng(b.northeast.latitude, b.southwest.longitude)));
            }
            mListener.onGetDistrictResult(new DistrictResult(polylines));
        });
    }

    public void destroy() {
    }
}
