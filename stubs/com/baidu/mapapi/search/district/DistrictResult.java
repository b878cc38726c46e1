// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.district;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class DistrictResult extends SearchResult {
    private final List<List<LatLng>> mPolylines;

    public DistrictResult(List<List<LatLng>> polylines) {
        super(!polylines.isEmpty());
        mPolylines = polylines;
    }

    public List<List<LatLng>> getPolylines() {
        return mPolylines;
    }
}
