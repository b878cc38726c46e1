/*
 * Lets the host repeat a denied permission request after showing its own explanation. Each of the
 * two package-private constructors sets either an activity or a fragment and keeps the permissions
 * and request code to ask with again.
 */
package com.ixreno.ble.scan;

import android.app.Activity;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

public class ScanPermissionRequest {

    private Activity activity;
    private Fragment fragment;

    private final String[] permissions;

    private final int requestCode;

    private ScanPermissionRequest(String[] permissions, int requestCode) {
        this.permissions = permissions;
        this.requestCode = requestCode;
    }

    ScanPermissionRequest(Activity activity, String[] permissions, int requestCode) {
        this(permissions, requestCode);
        this.activity = activity;
    }

    ScanPermissionRequest(Fragment fragment, String[] permissions, int requestCode) {
        this(permissions, requestCode);
        this.fragment = fragment;
    }

    /**
     * Only the host that was set gets asked, and the answer returns to its
     * onRequestPermissionsResult under the same code.
     */
    public void proceed() {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
        if(fragment != null) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
