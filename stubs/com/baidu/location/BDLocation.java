// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.location;

import android.location.Location;

/** A fix as the device gave it, in the coordinate type that the client's option asked for. */
public class BDLocation {
    private final Location mLocation;
    private final String mCoorType;

    public BDLocation(Location location, String coorType) {
        mLocation = location;
        mCoorType = coorType;
    }

    public double getLatitude() {
        return mLocation.getLatitude();
    }

    public double getLongitude() {
        return mLocation.getLongitude();
    }

    public double getAltitude() {
        return mLocation.getAltitude();
    }

    public float getRadius() {
        return mLocation.getAccuracy();
    }

    public float getSpeed() {
        return mLocation.getSpeed();
    }

    public float getDirection() {
        return mLocation.getBearing();
    }

    public String getCoorType() {
        return mCoorType;
    }
}
