package com.welvetia.rn.bdmap.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.facebook.react.bridge.ReactContext;

/**
 * Whether GPS is on, and the dialog that asks the user to turn it on.
 */
public class GpsUtils {

    public static boolean isGPSEnable(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks over the current activity. Yes opens the location settings and reports success; no
     * reports an error.
     */
    public static void showGpsDialog(ReactContext context, SimpleCallback<Boolean> callback) {
        Activity activity = context.getCurrentActivity();
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("GPS未开启,是否去开启GPS?")
                .setCancelable(false)
                .setPositiveButton("去开启", (dialog, which) -> {
                    activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    callback.onSuccess(true);
                })
                .setNegativeButton("取消", (dialog, which) -> callback.onError("未开启GPS,获取定位信息失败"))
                .show();
    }
}
