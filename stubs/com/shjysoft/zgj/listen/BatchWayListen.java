// Stand-in for the seal maker's BLE SDK (a device; here a small simulated seal).
package com.shjysoft.zgj.listen;

public interface BatchWayListen {
    void bracketCallBack(String s);
}
