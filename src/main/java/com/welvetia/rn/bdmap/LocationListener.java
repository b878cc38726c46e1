package com.welvetia.rn.bdmap;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.facebook.react.bridge.ReactApplicationContext;

/**
 * The listener that startLocation registers: each fix goes to JS as the
 * "BDLocation.ReceiveLocation" event, null when the client found none.
 */
public class LocationListener extends BDAbstractLocationListener {

    private final ReactApplicationContext mReactContext;

    public LocationListener(ReactApplicationContext context) {
        mReactContext = context;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        BDHelper.dispatchEvent(mReactContext, "BDLocation.ReceiveLocation",
                null == bdLocation ? null : BDHelper.locationToMap(bdLocation));
    }
}
