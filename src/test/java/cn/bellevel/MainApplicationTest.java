/*
 * Checks that the app's React packages expose each native module and view manager under the name
 * JS uses to find it.
 */
package cn.bellevel;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {
    @Test
    public void packagesGiveEachModuleAndViewUnderItsJsName() {
        ReactHost host = new ReactHost();
        // If a name is absent, module() and viewManager() throw AssertionError before
        // assertNotNull runs.
        for (String module : new String[]{"ZgjModule", "BDMap"}) assertNotNull(host.module(module));
        for (String view : new String[]{"InfoWindow", "RCTWheelView", "RNAssetImage"}) assertNotNull(host.viewManager(view));
    }
}
