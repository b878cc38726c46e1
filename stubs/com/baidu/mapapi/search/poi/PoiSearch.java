// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.Arrays;
import java.util.function.Predicate;

/** Finds the places whose name holds the keyword: within the radius, in the city or in the bounds; or by uid. */
public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public void searchNearby(PoiNearbySearchOption option) {
        search(p -> p.name.contains(option.mKeyword)
                && DistanceUtil.getDistance(p.location, option.mLocation) <= option.mRadius);
    }

    public void searchInCity(PoiCitySearchOption option) {
        search(p -> p.name.contains(option.mKeyword) && Places.inCity(p, option.mCity));
    }

    public void searchInBound(PoiBoundSearchOption option) {
        search(p -> p.name.contains(option.mKeyword) && option.mBound.contains(p.location));
    }

    public void searchPoiDetail(PoiDetailSearchOption option) {
        Places.answer(() -> mListener.onGetPoiDetailResult(new PoiDetailSearchResult(
                Places.find(p -> Arrays.asList(option.mPoiUids.split(",")).contains(p.uid)))));
    }

    private void search(Predicate<PoiDetailInfo> match) {
        Places.answer(() -> mListener.onGetPoiResult(new PoiResult(Places.find(match))));
    }

    public void destroy() {
    }
}
