/*
 * Tracks one remote device by its address and drives its GATT connection for the owning
 * BleService. connect opens a GATT link, choosing the platform call by API level, marks the device
 * as connecting and starts a one-shot timeout timer. Once the state is set to connected, service
 * discovery is posted to the main thread 600 ms later. On timeout the gatt is closed, and then
 * either the service's auto-connect timer is restarted or each registered callback is told of the
 * timeout. close cancels both timers and releases the gatt; equality is by address.
 */
package com.ixreno.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

class DeviceRepresent {

    private static final String TAG = "DeviceRepresent";
    final String address;
    /**
     * Holds a BluetoothProfile STATE_ constant. connect sets CONNECTING itself; other states
     * arrive through setConnectionState or closeGatt.
     */
    int connectionState = BluetoothProfile.STATE_DISCONNECTED;
    /**
     * Set on each connect call and cleared by disconnect; when the timeout fires, it decides
     * between retrying through the service and reporting the timeout.
     */
    boolean autoConnect = false;
    BluetoothGatt bluetoothGatt;

    private BleService bleService;
    private Handler mHandler;
    private Timer connectTimeoutTimer;
    private Timer rssiReadTimer;

    DeviceRepresent(BleService bleService, String address) {
        this.bleService = bleService;
        this.address = address;
        // Bound to the main looper, so discovery runs on the main thread whichever thread reports
        // the connection.
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Entering CONNECTED posts discovery after 600 ms, and each such call posts another run.
     * Entering DISCONNECTED removes any pending discovery so it cannot fire after the link drops.
     */
    void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            mHandler.postDelayed(mDiscoverServices, 600);
        }
        if (connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            mHandler.removeCallbacks(mDiscoverServices);
        }
    }

    boolean isConnected() {
        return this.connectionState == BluetoothProfile.STATE_CONNECTED;
    }

    private boolean isServiceActive() {
        return bleService != null;
    }

    /**
     * 连接
     *
     * @return true:执行到本地代码。
     * false:未执行到本地代码，Ble异常。
     */
    synchronized boolean connect(BluetoothGattCallback gattCallback, boolean isAutoConnect) {
        // With no service there is no Context to connect with, so the call fails without changing
        // any state.
        if (!isServiceActive()) {
            return false;
        }
        this.autoConnect = isAutoConnect;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (!bluetoothAdapter.isEnabled()) {
            Log.w(TAG, "connect() - Bluetooth not turn on.");
            return false;
        }
        // Only a DISCONNECTED device goes on to connect; CONNECTED or CONNECTING return false, so
        // a repeated call does not open a second gatt.
        if (this.connectionState == BluetoothProfile.STATE_CONNECTED) {
            Log.w(TAG, "connect() - " + this.address + " has connected");
            return false;
        }
        if (this.connectionState == BluetoothProfile.STATE_CONNECTING) {
            Log.w(TAG, "connect() - " + this.address + " is connecting");
            return false;
        }
        if (this.connectionState == BluetoothProfile.STATE_DISCONNECTED) {
            if (!BluetoothAdapter.checkBluetoothAddress(this.address)) {
                Log.w(TAG, "connect() - Invalid device address: " + this.address);
                return false;
            }
            BluetoothDevice bluetoothDevice = bluetoothAdapter.getRemoteDevice(this.address);
            // Below API 21 the three-argument connectGatt is used with no transport. From 21 to 22
            // the four-argument LE-transport overload is looked up by reflection. From 23 it is
            // called directly. Every path passes false as the platform autoConnect argument,
            // whatever the field holds.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                bluetoothGatt = bluetoothDevice.connectGatt(bleService, false, gattCallback);
                Log.d(TAG, "Connect with level 18 API");
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                try {
                    Class<?> clazz = bluetoothDevice.getClass();
                    Method method = clazz.getDeclaredMethod("connectGatt", new Class[]{Context.class, Boolean.TYPE, BluetoothGattCallback.class, int.class});
                    bluetoothGatt = (BluetoothGatt) method.invoke(bluetoothDevice, bleService, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                    Log.d(TAG, "Connect with reflect method");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                bluetoothGatt = bluetoothDevice.connectGatt(bleService, false, gattCallback, BluetoothDevice.TRANSPORT_LE);
                Log.d(TAG, "Connect with level 23 API");
            }
            // Only a non-null gatt moves the state to CONNECTING and arms the timeout, so a failed
            // attempt leaves the device DISCONNECTED.
            if (bluetoothGatt != null) {
                this.connectionState = BluetoothProfile.STATE_CONNECTING;
                startConnectTimeoutTimer();
                return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Clearing autoConnect first keeps a pending timeout from scheduling a reconnect. A connected
     * link is only asked to disconnect and its gatt stays open, while an unconnected one is torn
     * down at once through close.
     */
    void disconnect() {
        this.autoConnect = false;
        if (isConnected()) {
            if (bluetoothGatt != null) {
                bluetoothGatt.disconnect();
            }
        } else {
            this.close();
        }
    }

    /**
     * 关闭gatt,但保留设备地址
     */
    void closeGatt() {
        if (bluetoothGatt != null) {
            bluetoothGatt.close();
            bluetoothGatt = null;
        }
        // The CONNECTING check must come before the state is reset below, or the service's
        // connecting flag would never be cleared.
        if (this.connectionState == BluetoothProfile.STATE_CONNECTING) {
            if (isServiceActive()) {
                bleService.isHasDeviceConnecting = false;
            }
        }
        this.setConnectionState(BluetoothProfile.STATE_DISCONNECTED);
    }

    /**
     * Keeps at most one pending timeout. The delay is the service's mConnectTimeout, and the task
     * runs on the Timer's own thread.
     */
    private void startConnectTimeoutTimer() {
        if (this.connectTimeoutTimer == null) {
            connectTimeoutTimer = new Timer();
            connectTimeoutTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A device that connected in time skips straight to cancelling the timer.
                    if (!isConnected()) {
                        Log.w(TAG, "Connect timeout: " + DeviceRepresent.this.address);
                        // 关闭连接
                        DeviceRepresent.this.closeGatt();
                        // 回调异常
                        if (isServiceActive()) {
                            bleService.isHasDeviceConnecting = false;
                            // An auto-connecting device is retried through the service after 100
                            // ms; otherwise every callback in mBleCallBacks gets onConnectTimeout
                            // with this address.
                            if (autoConnect) {
                                bleService.startAutoConnectTimer(100);
                            } else {
                                for (BleCallBack bleCallBack : bleService.mBleCallBacks) {
                                    bleCallBack.onConnectTimeout(DeviceRepresent.this.address);
                                }
                            }
                        }
                    }
                    // Cancelling also ends the Timer's thread and nulls the field, so a later
                    // connect can arm a fresh timeout.
                    cancelConnectTimeoutTimer();
                }
            }, bleService.mConnectTimeout);
        }
    }

    /**
     * Shares the instance monitor with connect.
     */
    synchronized void cancelConnectTimeoutTimer() {
        if (connectTimeoutTimer != null) {
            connectTimeoutTimer.cancel();
            connectTimeoutTimer = null;
        }
    }

    /**
     * A period below 1 is ignored, because Timer.schedule rejects a non-positive period. Reads
     * start at once and repeat with fixed delay: for 1000 they fall at about 0, 1000 and 2000 ms.
     * While a timer is running, further calls are ignored, even with a different period.
     */
    void startRssiReadTimer(int millis) {
        if (millis < 1) {
            return;
        }
        if (this.rssiReadTimer == null) {
            rssiReadTimer = new Timer();
            rssiReadTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A local copy, as closeGatt may null the field on another thread.
                    BluetoothGatt gatt = bluetoothGatt;
                    if (gatt != null) {
                        gatt.readRemoteRssi();
                    }
                }
            }, 0, millis);
        }
    }

    void cancelRssiReadTimer() {
        if (rssiReadTimer != null) {
            rssiReadTimer.cancel();
            rssiReadTimer = null;
        }
    }


    /**
     * 关闭设备
     */
    void close() {
        // Both timers are cancelled before the gatt is closed and the state reset to DISCONNECTED.
        cancelConnectTimeoutTimer();
        cancelRssiReadTimer();
        closeGatt();
    }

    private final Runnable mDiscoverServices = new Runnable() {
        @Override
        public void run() {
            // The state is checked again because the link may have dropped during the 600 ms
            // delay.
            if (isConnected() && bluetoothGatt != null) {
                boolean isDiscoverServices = bluetoothGatt.discoverServices();
                Log.d(TAG, address + " discoverServices: " + isDiscoverServices);
            }
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two representations are equal when their addresses match; any other object falls back to
        // identity, which gives false.
        if (obj instanceof DeviceRepresent) {
            DeviceRepresent device = (DeviceRepresent) obj;
            return device.address.equals(this.address);
        }
        return super.equals(obj);
    }
}
