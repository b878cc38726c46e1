package com.welvetia.rn.bdmap.model;

import com.baidu.mapapi.model.LatLng;

/**
 * A point as JS gives it: {latitude, longitude}.
 */
public class BDPoint {

    private double latitude;

    private double longitude;

    public LatLng getLatLng() {
        return new LatLng(latitude, longitude);
    }
}
