// Stand-in for the seal maker's BLE SDK (a device; here a small simulated seal).
package com.shjysoft.zgj.listen;

/** The Bluetooth link to the seal. */
public interface BleStateListen {
    /** The seal was disconnected. */
    void bluetoothDisconnect(String s);
}
