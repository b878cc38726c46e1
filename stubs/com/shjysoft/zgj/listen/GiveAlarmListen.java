// Stand-in for the seal maker's BLE SDK (a device; here a small simulated seal).
package com.shjysoft.zgj.listen;

/** The seal's alarms. */
public interface GiveAlarmListen {
    /** An instruction the seal carried out (handlerLock). */
    void instructionCallBack(String s);

    /** The red move warning was set (redMoveWarning). */
    void moveRedRange(String s);
}
