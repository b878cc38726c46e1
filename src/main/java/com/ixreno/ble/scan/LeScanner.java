/*
 * Runs Bluetooth LE scans through static methods that delegate to a lazily created single
 * instance, and helps the host get the permissions and system settings a scan needs. Scanning uses
 * the adapter's older LeScanCallback API below Lollipop and BluetoothLeScanner from Lollipop on.
 * Both paths share the mScanning flag, the registered listener and a stop Runnable on the main
 * looper that ends each scan after SCAN_PERIOD. Permission handling keeps the caller's callback
 * and request code in static fields: requestScan either asks for the missing permissions or goes
 * straight to the Bluetooth and location checks. The host must forward its
 * onRequestPermissionsResult so that a grant, a rationale prompt or a final denial can be reported
 * to that callback.
 */
package com.ixreno.ble.scan;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;

import java.util.List;

public final class LeScanner {

    private static final String TAG = "LeScanner";

    /**
     * 5s
     */
    private static final int SCAN_PERIOD = 5000;

    /** 请求开启蓝牙的请求码 */
    public static final int REQUEST_ENABLE_BT = 233;


    /**
     * 单例，仅在内部使用，对外只提供静态方法
     */
    private static LeScanner mLeScanner;
    /**
     * Receives start, stop, result and failure events. It is replaced on each startScan and set to
     * null by stopScan, so every use checks it for null first.
     */
    private OnLeScanListener mOnScanListener;

    /**
     * Bound to the main looper, so mStopScan runs on the main thread whichever thread started the
     * scan.
     */
    private Handler mHandler;
    /**
     * True from a successful start until the matching stop. A second start while it is set does
     * nothing, and a stop while it is clear does nothing, so onScanStart and onScanStop come in
     * pairs.
     */
    private boolean mScanning;
    /**
     * Created only on Lollipop and later and left null below; only scanLeDeviceWithApi21 uses it,
     * and that path runs only on those versions.
     */
    private NewScanCallback mScanCallback;

    private LeScanner() {
        mHandler = new Handler(Looper.getMainLooper());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScanCallback = new NewScanCallback();
        }
    }

    /**
     * Posted with a SCAN_PERIOD delay when a scan starts. It calls scanLeDevice(false) directly
     * rather than stopScan, so a timed stop keeps the listener registered.
     */
    private Runnable mStopScan = new Runnable() {
        @Override
        public void run() {
            scanLeDevice(false);
        }
    };

    /**
     * Callback for the pre-Lollipop path: each advertisement is wrapped into a LeScanResult and
     * passed to the listener if one is set.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {

        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            if (mOnScanListener != null) {
                mOnScanListener.onLeScan(new LeScanResult(device, rssi, scanRecord));
            }
        }
    };

    /**
     * Picks the scanning API by the running SDK level; both branches keep the same mScanning and
     * timer rules.
     */
    private void scanLeDevice(final boolean enable) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scanLeDeviceWithApi18(enable);
        } else {
            scanLeDeviceWithApi21(enable);
        }
    }

    @SuppressWarnings("deprecation")
    private void scanLeDeviceWithApi18(final boolean enable) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Starting needs Bluetooth to be on. If it is off, the request is dropped with no listener
        // event, so the caller gets no onScanStart.
        if (enable && bluetoothAdapter.isEnabled()) {
            if (!mScanning) {
                mScanning = true;
                // 不能无限扫描，SCAN_PERIOD 后自动停止扫描
                mHandler.postDelayed(mStopScan, SCAN_PERIOD);
                bluetoothAdapter.startLeScan(mLeScanCallback);
                if (mOnScanListener != null) {
                    mOnScanListener.onScanStart();
                }
            }
        }

        // Stopping is checked separately and does not depend on the adapter state, so a running
        // scan can still be stopped after Bluetooth is turned off.
        if (!enable) {
            if (mScanning) {
                // Removing the pending timer keeps an old stop from cutting a later scan short.
                // For example, start at 0 s, stop at 2 s and restart at 3 s: a leftover timer
                // would fire at 5 s and end the new scan after 2 s instead of 5 s.
                mHandler.removeCallbacks(mStopScan);
                bluetoothAdapter.stopLeScan(mLeScanCallback);
                mScanning = false;
                if (mOnScanListener != null) {
                    mOnScanListener.onScanStop();
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void scanLeDeviceWithApi21(final boolean enable) {

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (enable && bluetoothAdapter.isEnabled()) {
            if (!mScanning) {
                // This can return null even after the isEnabled check. In that case the method
                // returns before mScanning is set, so no timer is posted and the listener hears
                // nothing.
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner == null) {
                    Log.e(TAG, "scanner is null");
                    return;
                }
                mScanning = true;

                // 不能无限扫描，SCAN_PERIOD 后自动停止扫描
                mHandler.postDelayed(mStopScan, SCAN_PERIOD);
                // Balanced mode trades latency against power. A zero report delay makes each hit
                // arrive at once through onScanResult rather than batched.
                ScanSettings settings = new ScanSettings.Builder()
                        .setScanMode(ScanSettings.SCAN_MODE_BALANCED)
                        .setReportDelay(0L)
                        .build();
                // A null filter list means every advertiser in range is reported.
                scanner.startScan(null, settings, mScanCallback);
                if (mOnScanListener != null) {
                    mOnScanListener.onScanStart();
                }
            }
        }

        if (!enable) {
            if (mScanning) {
                mHandler.removeCallbacks(mStopScan);
                // The scanner is fetched again at stop time. If it is null, stopScan is skipped,
                // but the state is still reset and onScanStop still fires.
                BluetoothLeScanner scanner = bluetoothAdapter.getBluetoothLeScanner();
                if (scanner != null) {
                    scanner.stopScan(mScanCallback);
                }
                mScanning = false;
                if (mOnScanListener != null) {
                    mOnScanListener.onScanStop();
                }
            }
        }
    }

    /**
     * Lollipop-and-later callback that converts each platform ScanResult into the library's
     * LeScanResult.
     */
    private class NewScanCallback extends ScanCallback {

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            super.onScanResult(callbackType, result);
            if (mOnScanListener != null) {
                ScanRecord record = result.getScanRecord();
                // Hits without a scan record are dropped, because LeScanResult is built from the
                // raw record bytes.
                if (record == null) {
                    return;
                }
                LeScanResult scanResult = new LeScanResult(
                        result.getDevice(),
                        result.getRssi(),
                        record.getBytes());
                mOnScanListener.onLeScan(scanResult);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            super.onBatchScanResults(results);
            Log.i(TAG, "onBatchScanResults() - " + results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
            switch (errorCode) {
                case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                    Log.e(TAG, "SCAN_FAILED_ALREADY_STARTED");
                    break;
                case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                    Log.e(TAG, "SCAN_FAILED_APPLICATION_REGISTRATION_FAILED");
                    break;
                case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                    Log.e(TAG, "SCAN_FAILED_INTERNAL_ERROR");
                    break;
                case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                    Log.e(TAG, "SCAN_FAILED_FEATURE_UNSUPPORTED");
                    break;
                default:
                    Log.e(TAG, "onScanFailed() - unknown error: " + errorCode);
            }

            if (mOnScanListener != null) {
                mOnScanListener.onScanFailed(errorCode);
            }
        }
    }

    /**
     * Created on first use and reused afterwards, so the scan state and listener are shared by
     * every static call.
     */
    private static LeScanner getInstance() {
        if (mLeScanner == null) {
            mLeScanner = new LeScanner();
        }
        return mLeScanner;
    }

    /**
     * 静态方法的封装
     */
    public static void startScan(OnLeScanListener listener) {
        // The listener is replaced even if a scan is already running. In that case
        // scanLeDevice(true) does nothing, so the running scan keeps going, results go to the new
        // listener, and onScanStart is not sent again.
        getInstance().mOnScanListener = listener;
        getInstance().scanLeDevice(true);
    }

    public static void stopScan() {
        getInstance().scanLeDevice(false);
        // The listener is released once the scan has stopped, so the caller is not kept alive.
        getInstance().mOnScanListener = null;
    }


    /**
     * 位置服务是否开启
     *
     * @return true:位置服务已开启，false:位置服务未开启
     */
    public static boolean isLocationEnabled(Context context) {
        // A missing LocationManager counts as location being off.
        LocationManager locationManager = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
        // Either the GPS or the network provider counts as location being on.
        return locationManager != null && (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    /**
     * 是否拥有ACCESS_FINE_LOCATION权限
     */
    public static boolean hasFineLocationPermission(Context context) {
        // Checks only the fine permission; hasLocationPermission below accepts either one.
        return PermissionChecker.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否拥有 coarse|fine 权限
     */
    public static boolean hasLocationPermission(Context context) {
        // Either fine or coarse location is enough for this check to pass.
        boolean fine = PermissionChecker.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        boolean coarse = PermissionChecker.checkSelfPermission(
                context,
                Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
        return fine || coarse;
    }

    /**
     * 跳转到系统 - 应用详情页
     *
     * @param activity
     */
    public static void startAppDetailsActivity(Activity activity) {
        // Opens this app's own details page in system settings, built from a "package" URI with
        // the app's package name.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    /**
     * 请求开启 location service
     * 在此页面 location service 相关的设置都可以设置
     *
     * @param activity
     */
    @SuppressWarnings("unused")
    public static void requestEnableLocation(Activity activity) {
        // Opens the system location settings; the result is not reported back, so the host has to
        // check again on return.
        activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
    }

    /**
     * 请求开启蓝牙功能
     * 结果通过当前页面的 onActivityResult 返回，请求码为 REQUEST_ENABLE_BT
     *
     * @param activity calling activity
     */
    public static void requestEnableBluetooth(Activity activity) {
        // The user's choice comes back in the activity's onActivityResult under REQUEST_ENABLE_BT.
        Intent bluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        activity.startActivityForResult(bluetoothIntent, REQUEST_ENABLE_BT);
    }

    /**
     * 是否开启 bluetooth 功能
     */
    public static boolean isBluetoothEnabled(Context context) {
        // Reads the enabled state from the adapter of the system BluetoothManager.
        BluetoothManager bm = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        return bm.getAdapter().isEnabled();
    }


    /**
     * Shared by both requestScan overloads and both onRequestPermissionsResult overloads; a newer
     * request overwrites the callback and code of an earlier one.
     */
    private static ScanRequestCallback mScanRequestCallback;
    /**
     * Stays 0 until requestScan runs; only results carrying this code are acted on.
     */
    private static int mRequestCode;

    /**
     * Stores the callback and code first, so the forwarded permission result can find them later.
     */
    public static void requestScan(Activity activity, int requestCode, ScanRequestCallback callback) {
        mScanRequestCallback = callback;
        mRequestCode = requestCode;
        // Android 12 and later need the scan and connect permissions, while earlier versions need
        // location instead. Both sets hold exactly two entries, which the index 0 and 1 checks
        // rely on.
        String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        // Both entries must be granted, checked in the order they are requested.
        int first = ActivityCompat.checkSelfPermission(activity, permissions[0]);
        int second = ActivityCompat.checkSelfPermission(activity, permissions[1]);
        if (first != PackageManager.PERMISSION_GRANTED || second != PackageManager.PERMISSION_GRANTED) {
            // The answer arrives in the activity's onRequestPermissionsResult, which must call the
            // matching method below.
            ActivityCompat.requestPermissions(
                    activity,
                    permissions,
                    requestCode);
        } else {
            // When both are already granted, the Bluetooth and location checks run at once, before
            // this method returns.
            onPermissionGranted(activity);
        }
    }

    /**
     * Fragment variant: it asks through the fragment so the result reaches the fragment's own
     * onRequestPermissionsResult. requireActivity throws if the fragment is not attached.
     */
    public static void requestScan(Fragment fragment, int requestCode, ScanRequestCallback callback) {
        mScanRequestCallback = callback;
        mRequestCode = requestCode;
        String[] permissions = new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissions = new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
        }
        int first = ActivityCompat.checkSelfPermission(fragment.requireActivity(), permissions[0]);
        int second = ActivityCompat.checkSelfPermission(fragment.requireActivity(), permissions[1]);
        if (first != PackageManager.PERMISSION_GRANTED || second != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(
                    permissions,
                    requestCode);
        } else {
            onPermissionGranted(fragment.requireActivity());
        }
    }

    /**
     * Checks in a fixed order and reports only the first problem: Bluetooth off, then, below
     * Android 12 only, location off. For example, on Android 12 with location off but Bluetooth
     * on, the result is onReady. Nothing is reported if no callback is set.
     */
    private static void onPermissionGranted(Context context) {
        if (mScanRequestCallback != null) {
            if (!isBluetoothEnabled(context)) {
                mScanRequestCallback.onBluetoothDisabled();
                return;
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                if (!isLocationEnabled(context)) {
                    mScanRequestCallback.onLocationServiceDisabled();
                } else {
                    mScanRequestCallback.onReady();
                }
            } else {
                mScanRequestCallback.onReady();
            }
        }
    }

    /**
     * The host must forward its own onRequestPermissionsResult here. Other request codes are
     * ignored, and so are empty results, which the system gives when the request was interrupted.
     * Otherwise grantResults holds both results in the order they were requested.
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Reads exactly two results, matching the two permissions requestScan asks for.
        if (requestCode == mRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "用户允许了权限");
                onPermissionGranted(activity);
            } else {
                // After a denial, a rationale for either permission means the user can still be
                // asked again; false for both is taken as a denial with "don't ask again".
                boolean should0 = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[0]);
                boolean should1 = ActivityCompat.shouldShowRequestPermissionRationale(activity, permissions[1]);
                if (should0 || should1) {
                    Log.e(TAG, "用户拒绝了权限，需要向用户说明使用该权限的理由");
                    if (mScanRequestCallback != null) {
                        // The retry object reuses the same permissions and request code, so
                        // proceed() sends its result back through this method while mRequestCode
                        // still matches.
                        ScanPermissionRequest request = new ScanPermissionRequest(activity, permissions, requestCode);
                        mScanRequestCallback.shouldShowPermissionRationale(request);
                    }
                } else {
                    Log.e(TAG, "用户拒绝了权限且不再提醒");
                    if (mScanRequestCallback != null) {
                        mScanRequestCallback.onPermissionDenied();
                    }
                }
            }
        }
    }

    /**
     * Fragment variant of the method above, using the fragment both for the rationale checks and
     * for any retry.
     */
    public static void onRequestPermissionsResult(Fragment fragment, int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == mRequestCode && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                Log.i(TAG, "用户允许了权限");
                onPermissionGranted(fragment.requireActivity());
            } else {
                // Rationale is asked through the fragment so it matches the request made by
                // fragment.requestPermissions.
                boolean should0 = fragment.shouldShowRequestPermissionRationale(permissions[0]);
                boolean should1 = fragment.shouldShowRequestPermissionRationale(permissions[1]);
                if (should0 || should1) {
                    Log.e(TAG, "用户拒绝了权限，需要向用户说明使用该权限的理由");
                    if (mScanRequestCallback != null) {
                        ScanPermissionRequest request = new ScanPermissionRequest(fragment, permissions, requestCode);
                        mScanRequestCallback.shouldShowPermissionRationale(request);
                    }
                } else {
                    Log.e(TAG, "用户拒绝了权限且不再提醒");
                    if (mScanRequestCallback != null) {
                        mScanRequestCallback.onPermissionDenied();
                    }
                }
            }
        }
    }
}
