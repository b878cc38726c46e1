// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/** The place found for an address. */
public class GeoCodeResult extends SearchResult {
    private final PoiInfo mPlace;

    public GeoCodeResult(PoiInfo place) {
        super(place != null);
        mPlace = place;
    }

    public LatLng getLocation() {
        return mPlace.location;
    }

    public String getAddress() {
        return mPlace.address;
    }
}
