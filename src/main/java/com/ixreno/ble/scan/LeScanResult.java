/*
 * Holds one scan hit, pairing the Bluetooth device and its signal strength with the advertisement
 * bytes, which are parsed into a LeScanRecord once, when the result is built.
 */
package com.ixreno.ble.scan;

import android.bluetooth.BluetoothDevice;

import com.ixreno.ble.LeScanRecord;

public final class LeScanResult {

    private final BluetoothDevice mDevice;

    private final LeScanRecord mLeScanRecord;

    private final int mRssi;

    /**
     * Package-private, so only the scanner's callbacks create results; the raw bytes are handed to
     * LeScanRecord.parseFromBytes and are not kept.
     */
    LeScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
        mDevice = device;
        mRssi = rssi;
        mLeScanRecord = LeScanRecord.parseFromBytes(scanRecord);
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public int getRssi() {
        return mRssi;
    }

    public LeScanRecord getLeScanRecord() {
        return mLeScanRecord;
    }
}
