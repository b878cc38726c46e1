// Stand-in for the WeChat module (sign-in, share, pay: a service that is not rebuilt); it only keeps what it is handed.
package com.theweflex.react;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class WeChatModule {
    /** Each intent handed on by the WeChat entry activity, in order. */
    public static final List<Intent> handedIntents = new ArrayList<>();

    public static void handleIntent(Intent intent) {
        handedIntents.add(intent);
    }
}
