/*
 * Click handler for the confirm button of the connection check dialog: it queues a
 * ConnectionCheckTask on TaskExecutor and closes the dialog.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConnectionCheckConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    final ConfirmCancelDialog dialog;


    ConnectionCheckConfirmListener(MainActivity act, ConfirmCancelDialog dia) {
        activity = act;
        dialog = dia;
    }

    @Override
    public void onClick(View view) {
        // The task is only queued here, so the dialog closes straight away, and the result later
        // arrives as a toast.
        TaskExecutor.execute(new ConnectionCheckTask(this));
        this.dialog.dismiss();
    }
}
