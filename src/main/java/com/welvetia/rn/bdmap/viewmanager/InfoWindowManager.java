/*
 * Exposes InfoWindowMarker to React Native as the "InfoWindow" component: React creates one marker
 * per element and pushes each JS prop through the matching setter. Position and offset are only
 * stored on the marker, while text, colour, size and padding style it as a text view. Colours,
 * font sizes and padding are converted from their JS forms to Android values here before they
 * reach the view.
 */
package com.welvetia.rn.bdmap.viewmanager;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

public class InfoWindowManager extends SimpleViewManager<InfoWindowMarker> {

    ReactApplicationContext mCallerContext;

    public InfoWindowManager(ReactApplicationContext reactApplicationContext) {
        mCallerContext = reactApplicationContext;
    }

    @Override
    public String getName() {
        return "InfoWindow";
    }

    @Override
    public InfoWindowMarker createViewInstance(ThemedReactContext themedReactContext) {
        return new InfoWindowMarker(themedReactContext);
    }

    /**
     * Only stores the coordinate; the marker reads it when it is appended to a map.
     */
    @ReactProp(name = "latlng")
    public void setPosition(InfoWindowMarker infoWindow, ReadableMap position) {
        infoWindow.setPosition(position.getDouble("latitude"), position.getDouble("longitude"));
    }

    @ReactProp(name = "yOffset")
    public void setYOffset(InfoWindowMarker infoWindow, int yOffset) {
        infoWindow.setYOffset(yOffset);
    }

    @ReactProp(name = "text")
    public void setText(InfoWindowMarker infoWindow, String text) {
        infoWindow.setText(text);
    }

    @ReactProp(name = "color")
    public void setTextColor(InfoWindowMarker infoWindow, String color) {
        // A cleared (null) color or one that Color.parseColor cannot read falls back to black.
        int textColor = Color.BLACK;
        try {
            textColor = Color.parseColor(color);
        } catch (IllegalArgumentException | NullPointerException e) {
            // Black stays.
        }
        infoWindow.setTextColor(textColor);
    }

    /**
     * The JS number is taken as scaled pixels (sp), so the size follows the user's font-size
     * setting.
     */
    @ReactProp(name = "fontSize")
    public void setTextSize(InfoWindowMarker infoWindow, int fontSize) {
        infoWindow.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
    }

    @ReactProp(name = "maxWidth")
    public void setMaxWidth(InfoWindowMarker infoWindow, int maxWidth) {
        // TextView.setMaxWidth takes pixels, so this value is not scaled by screen density.
        infoWindow.setMaxWidth(maxWidth);
    }

    @ReactProp(name = "viewPadding")
    public void setViewPadding(InfoWindowMarker infoWindow, @Nullable ReadableMap padding) {
        // A null map, as when the prop is cleared, leaves the previous padding in place.
        if (padding != null) {
            Bundle bundle = Arguments.toBundle(padding);
            // JS numbers arrive as doubles and the cast truncates, e.g. 8.7 becomes 8 pixels; a
            // side missing from the map defaults to 0.
            int top = (int) bundle.getDouble("top", 0);
            int bottom = (int) bundle.getDouble("bottom", 0);
            int left = (int) bundle.getDouble("left", 0);
            int right = (int) bundle.getDouble("right", 0);
            infoWindow.setPadding(left, top, right, bottom);
        }
    }
}
