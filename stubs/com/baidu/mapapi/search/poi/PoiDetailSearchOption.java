// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.poi;

public class PoiDetailSearchOption {
    String mPoiUids;

    /** One uid, or several joined by commas. */
    public PoiDetailSearchOption poiUids(String poiUids) {
        mPoiUids = poiUids;
        return this;
    }
}
