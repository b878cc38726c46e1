/*
 * Text view that serves as the content of a Baidu map info window, shown at a stored coordinate
 * and shifted by a stored vertical offset.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.content.Context;

import androidx.appcompat.widget.AppCompatTextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.model.LatLng;
import com.welvetia.rn.bdmap.R;

public class InfoWindowMarker extends AppCompatTextView implements IOverlayView {

    private LatLng position;
    private int yOffset;
    private InfoWindow mInfoWindow;

    public InfoWindowMarker(Context context) {
        super(context);
        setBackgroundResource(R.drawable.popup_down);
    }

    public void setPosition(double lat, double lng) {
        position = new LatLng(lat, lng);
    }

    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    /**
     * Builds a fresh InfoWindow from the current position and offset, so setter calls made after
     * this take effect only on the next append.
     */
    @Override
    public void append(BaiduMap map) {
        mInfoWindow = new InfoWindow(this, position, yOffset);
        map.showInfoWindow(mInfoWindow);
    }

    /**
     * Hides only the window made by the latest append; before any append nothing is done.
     */
    @Override
    public void remove(BaiduMap map) {
        if (mInfoWindow != null) {
            map.hideInfoWindow(mInfoWindow);
        }
    }

}
