// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

/** The address of a location: that of the nearest place within the radius. */
public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng mLocation;
    private final PoiInfo mPlace;

    public ReverseGeoCodeResult(LatLng location, PoiInfo place) {
        super(place != null);
        mLocation = location;
        mPlace = place;
    }

    public LatLng getLocation() {
        return mLocation;
    }

    public String getAddress() {
        return mPlace.address;
    }

    public AddressComponent getAddressDetail() {
        AddressComponent detail = new AddressComponent();
        detail.city = mPlace.city;
        detail.district = mPlace.area;
        return detail;
    }

    public static class AddressComponent {
        public String city;
        public String district;
    }
}
