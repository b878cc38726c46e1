// Stand-in for the Baidu map SDK (not served; needs Baidu's servers, the device and a renderer).
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

/** A map without its renderer: it keeps the info windows that it shows. */
public class BaiduMap {
    private final List<InfoWindow> mInfoWindows = new ArrayList<>();

    /** As the SDK does, hides the other info windows first. */
    public void showInfoWindow(InfoWindow infoWindow) {
        mInfoWindows.clear();
        mInfoWindows.add(infoWindow);
    }

    public void hideInfoWindow(InfoWindow infoWindow) {
        mInfoWindows.remove(infoWindow);
    }

    public List<InfoWindow> getAllInfoWindows() {
        return new ArrayList<>(mInfoWindows);
    }
}
