/*
 * Countdown dialog for the wait-time query; each tick rewrites the activity's progress dialog
 * message by formatting titleText with the remaining count.
 */
package com.bririrex.app.ui.activity.car;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;

class WaitCountdownDialog extends DelayOperateDialog {
    final WaitTimeFetchTask task;

    WaitCountdownDialog(WaitTimeFetchTask fetchTask, Context context, String string) {
        super(context, string);
        task = fetchTask;
    }

    @Override
    public void onTick(int left) {
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.setMessage(String.format(task.activity.titleText, left));
        }
    }
}
