/*
 * Bridges LoopView to React Native as the "RCTWheelView" component. JS values are turned into a
 * list of strings for the wheel. Colour and alignment props are checked for empty text before
 * being forwarded. Every selection the view reports is sent back to JS as an event carrying the
 * chosen index.
 */
package com.welvetia.wheel;

import android.graphics.Color;
import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.events.RCTEventEmitter;
import com.welvetia.wheel.wheel.LoopView;
import com.welvetia.wheel.wheel.OnItemSelectedListener;

import java.util.ArrayList;

public class WheelViewManager extends SimpleViewManager<LoopView> {

    public static final String REACT_CLASS = "RCTWheelView";

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected LoopView createViewInstance(ThemedReactContext reactContext) {
        final LoopView view = new LoopView(reactContext);
        // Each selection posts a "topChange" event keyed by the view's React tag; the view was
        // built with the ThemedReactContext passed in, so the cast to ReactContext holds.
        view.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                WritableMap event = Arguments.createMap();
                event.putInt("index", index);
                ((ReactContext) view.getContext()).getJSModule(RCTEventEmitter.class).receiveEvent(view.getId(), "topChange", event);
            }
        });
        return view;
    }

    @ReactProp(name = "values")
    public void setItems(LoopView view, ReadableArray values) {
        ArrayList<String> strings = new ArrayList<>();
        for(int i = 0; i< values.size();i++) {
            // Cases match ReadableType names. Null, Map and Array entries hit the default and are
            // dropped, which shifts later indexes: [1, null, "a"] gives ["1", "a"], so index 1 in
            // selection events then means "a".
            switch (values.getType(i).name()) {
                case "Boolean":
                    strings.add(String.valueOf(values.getBoolean(i)));
                    break;
                case "Number":
                    try {
                        // Whole numbers show without a decimal part, e.g. "3" rather than "3.0".
                        // getInt truncates, so any other number, or a getInt that throws, uses the
                        // double's text instead.
                        int whole = values.getInt(i);
                        strings.add(whole == values.getDouble(i) ? String.valueOf(whole) : String.valueOf(values.getDouble(i)));
                    }catch (Exception ex){
                        strings.add(String.valueOf(values.getDouble(i)));
                    }
                    break;
                case "String":
                    strings.add(values.getString(i));
                    break;
                default:
                    continue;
            }
        }
        view.setItems(strings);
    }

    @ReactProp(name = "isLoop", defaultBoolean = false)
    public void isLoop(LoopView view, boolean isLoop) {
        view.isLoop(isLoop);
    }

    @ReactProp(name = "itemsVisible", defaultInt = 3)
    public void setItemsVisible(LoopView view, int n) {
        // The default of 3 is passed when the prop is removed; zero or a negative count is
        // ignored, so the wheel keeps its previous count.
        if(n<=0) return;
        view.setItemsVisible(n);
    }

    @ReactProp(name = "velocityFling", defaultInt = 20)
    public void setVelocityFling(LoopView view, int velocity) {
        view.setVelocityFling(velocity);
    }

    /**
     * Has no declared default, so removing the prop passes 0.
     */
    @ReactProp(name = "selectedIndex")
    public void setSelectedIndex(LoopView view, int index) {
        view.setSelectedIndex(index);
    }

    /**
     * The default of 16 is sent when the prop is removed.
     */
    @ReactProp(name = "textSize", defaultFloat = 16)
    public void setTextSize(LoopView view, float sp) {
        view.setTextSize(sp);
    }

    /**
     * Null or empty text leaves the current colour; anything else must be a form Color.parseColor
     * reads, such as "#RRGGBB" or a named colour, since no parse error is caught here.
     */
    @ReactProp(name = "outerTextColor")
    public void setOuterTextColor(LoopView view, String color) {
        if (TextUtils.isEmpty(color)) return;
        view.setOuterTextColor(Color.parseColor(color));
    }

    @ReactProp(name = "centerTextColor")
    public void setCenterTextColor(LoopView view, String color) {
        if (TextUtils.isEmpty(color)) return;
        view.setCenterTextColor(Color.parseColor(color));
    }

    @ReactProp(name = "indicatorColor")
    public void setIndicatorColor(LoopView view, String color) {
        if (TextUtils.isEmpty(color)) return;
        view.setIndicatorColor(Color.parseColor(color));
    }

    @ReactProp(name = "textAlign")
    public void setTextAlign(LoopView view, String align) {
        // Null or empty alignment is skipped; any other string goes to the view as given.
        if (TextUtils.isEmpty(align)) return;
        view.setTextAlign(align);
    }

    @ReactProp(name = "textOffset")
    public void setTextOffset(LoopView view, int px) {
        view.setTextOffset(px);
    }
}
