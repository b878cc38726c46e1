// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

/** Suggests the places of the city whose name holds the keyword. */
public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public void requestSuggestion(SuggestionSearchOption option) {
        Places.answer(() -> {
            List<SuggestionResult.SuggestionInfo> suggestions = new ArrayList<>();
            for (PoiDetailInfo p : Places.find(p -> p.name.contains(option.mKeyword) && Places.inCity(p, option.mCity))) {
                SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
                info.key = p.name;
                info.city = p.city;
                info.district = p.area;
                info.uid = p.uid;
                info.address = p.address;
                info.pt = p.location;
                suggestions.add(info);
            }
            mListener.onGetSuggestionResult(new SuggestionResult(suggestions));
        });
    }

    public void destroy() {
    }
}
