// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** A place of the places file. */
public class PoiInfo {
    public String uid;
    public String name;
    public String address;
    public String city;
    public String area;
    public String phoneNum;
    public String tag;
    public LatLng location;
}
