package com.bririrex.app.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The system closes its dialogs (home or recent apps pressed): the crop screen's hint popups go
 * with them.
 */
class CloseDialogReceiver extends BroadcastReceiver {
    final VideoCropActivity activity;

    CloseDialogReceiver(VideoCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(intent.getAction())) {
            activity.dismissHintPopups();
        }
    }
}
