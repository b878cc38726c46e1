/*
 * Wraps one GATT operation on a single characteristic so it can be queued and run later. The
 * operation is a write, a read, or turning notifications on or off. The constructor captures the
 * gatt, characteristic and kind, and execute issues the request. The result is whether the
 * platform accepted the request, not whether the operation completed.
 */
package com.ixreno.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.util.Log;

import com.ixreno.gatt.GattAttributes;

class GattTask {

    enum Type {
        write, read, enable_notification, disable_notification
    }

    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;
    private Type type;
    private byte[] value;

    GattTask(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Type type) {
        this(gatt, characteristic, type, null);
    }

    GattTask(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, Type type, byte[] data) {
        this.gatt = gatt;
        this.characteristic = characteristic;
        this.type = type;
        // Data is kept only for a write with at least one byte; in every other case value stays
        // null.
        if (this.type == Type.write && !isValueEmpty(data)) {
            this.value = data;
        }
    }

    private boolean isValueEmpty(byte[] value) {
        return value == null || value.length == 0;
    }

    boolean execute() {
        boolean isSuccess = false;
        if (gatt == null || characteristic == null) {
            return isSuccess;
        }
        switch (type) {
            case write:
                // A write with no data returns false without calling the gatt.
                if (!isValueEmpty(value)) {
                    characteristic.setValue(value);
                    isSuccess = gatt.writeCharacteristic(characteristic);
                }
                break;
            case read:
                isSuccess = gatt.readCharacteristic(characteristic);
                break;
            case enable_notification:
                isSuccess = setNotification(true);
                break;
            case disable_notification:
                isSuccess = setNotification(false);
                break;
        }
        Log.d("GattTask", "execute() - " + this.type.name() + ": " + isSuccess);
        return isSuccess;
    }

    private boolean setNotification(boolean enable) {
        boolean isSuccess = false;
        // Notifications are switched through the characteristic's Client Characteristic
        // Configuration descriptor; if it is missing, the method returns false.
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(GattAttributes.Client_Characteristic_Configuration);
        if (descriptor != null) {
            descriptor.setValue(enable ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
            isSuccess = gatt.writeDescriptor(descriptor);
        }
        // Local notification delivery is set even when the descriptor is missing, and its own
        // result does not affect the return value.
        gatt.setCharacteristicNotification(characteristic, enable);
        return isSuccess;
    }

}
