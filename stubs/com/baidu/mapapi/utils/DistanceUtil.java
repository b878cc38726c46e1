// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class DistanceUtil {
    private static final double EARTH_RADIUS = 6378137.0;

    /** The great-circle distance in metres (haversine; StrictMath gives the same digits on every CPU). */
    public static double getDistance(LatLng p1, LatLng p2) {
        double lat1 = Math.toRadians(p1.latitude), lat2 = Math.toRadians(p2.latitude);
        double dLat = lat2 - lat1, dLng = Math.toRadians(p2.longitude - p1.longitude);
        double sinLat = StrictMath.sin(dLat / 2), sinLng = StrictMath.sin(dLng / 2);
        double h = sinLat * sinLat + StrictMath.cos(lat1) * StrictMath.cos(lat2) * sinLng * sinLng;
        return 2 * EARTH_RADIUS * StrictMath.asin(StrictMath.sqrt(h));
    }
}
