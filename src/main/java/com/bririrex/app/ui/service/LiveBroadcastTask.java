/*
 * Timer task that, each time it fires, broadcasts the live action intent with the UI-live extra
 * set to true from the application context.
 */
package com.bririrex.app.ui.service;

import android.content.Intent;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.sync.SyncConstants;

import java.util.TimerTask;

final class LiveBroadcastTask extends TimerTask {
    @Override
    public void run() {
        Intent intent = new Intent("vyou_action_name_ui_process_live");
        intent.putExtra(SyncConstants.EXTRA_UI_LIVE, true);
        VApplication.getAppContext().sendBroadcast(intent);
    }
}
