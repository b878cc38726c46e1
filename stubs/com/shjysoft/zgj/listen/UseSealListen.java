// Stand-in for the seal maker's BLE SDK (a device; here a small simulated seal).
package com.shjysoft.zgj.listen;

/** What the seal reports about its use. */
public interface UseSealListen {
    /** A stamp past the use count that was set. */
    void sealIllegalUse(String s);

    /** A stamp made: i is the running stamp count, s a JSON object of its kind and times. */
    void handBack(int i, String s);

    /** The seal tilted while stamping with shock detection open. */
    void tiltGive(String s);

    /** The seal's location, as read. */
    void autoLoction(String s);

    void autoStamp(String s);

    void automaticStatic(String s);

    void automaticMove(String s);
}
