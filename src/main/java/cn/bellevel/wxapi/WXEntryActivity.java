/*
 * Passes the intent that started this activity to WeChatModule.handleIntent, then finishes at once
 * so no screen stays open.
 */
package cn.bellevel.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.theweflex.react.WeChatModule;

public class WXEntryActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
			WeChatModule.handleIntent(getIntent());
			finish();
        }
}
