/*
 * Base class with empty hooks for each outcome of LeScanner.requestScan; subclasses override only
 * the outcomes they handle.
 */
package com.ixreno.ble.scan;

public class ScanRequestCallback {

    public void onReady() {

    }

    public void onBluetoothDisabled() {

    }

    public void onLocationServiceDisabled() {

    }

    public void shouldShowPermissionRationale(ScanPermissionRequest request) {

    }

    public void onPermissionDenied() {

    }
}
