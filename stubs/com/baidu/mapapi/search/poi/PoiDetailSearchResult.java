// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiDetailSearchResult extends SearchResult {
    private final List<PoiDetailInfo> mDetails;

    public PoiDetailSearchResult(List<PoiDetailInfo> details) {
        super(!details.isEmpty());
        mDetails = details;
    }

    public List<PoiDetailInfo> getPoiDetailInfoList() {
        return mDetails;
    }
}
