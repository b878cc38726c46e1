// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
    private final List<PoiInfo> mPois;

    public PoiResult(List<? extends PoiInfo> pois) {
        super(!pois.isEmpty());
        mPois = new ArrayList<>(pois);
    }

    public List<PoiInfo> getAllPoi() {
        return mPois;
    }
}
