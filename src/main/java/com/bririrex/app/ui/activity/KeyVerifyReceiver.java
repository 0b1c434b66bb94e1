/*
 * Broadcast receiver for the splash screen that logs every action it receives. It adds a specific
 * error log for each of the two key-check failure actions and changes no state.
 */
package com.bririrex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.bririrex.app.sdk.utils.Logger;

/** 验证key的广播接收器 */
class KeyVerifyReceiver extends BroadcastReceiver {
    final SplashActivity  activity;

    KeyVerifyReceiver(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        String action = intent.getAction();

        Logger.error("SplashActivity", "action: " + action);
        // Actions are matched by exact text, and any other action is only logged.
        if (action.equals("permission check error")) {
            Logger.error("SplashActivity", "key 验证出错! 请在 AndroidManifest.xml 文件中检查 key 设置");
        } else if (action.equals("network error")) {
            Logger.error("SplashActivity", "key 验证网络出错!");
        }
    }
}
