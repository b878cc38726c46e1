/*
 * Starts WXEntryActivity with an intent that carries a response error code. It checks that the
 * activity hands that same intent to WeChatModule and finishes itself, all within create.
 */
package cn.bellevel.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.theweflex.react.WeChatModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {
    @Test
    public void handsItsIntentToWeChatAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra("_wxapi_baseresp_errcode", 0);
        // handedIntents is static, so an earlier test may have left entries in it; clearing it
        // makes index 0 this test's intent.
        WeChatModule.handedIntents.clear();
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).create().get();
        assertEquals(0, WeChatModule.handedIntents.get(0).getIntExtra("_wxapi_baseresp_errcode", -1));
        assertTrue(activity.isFinishing());
    }
}
