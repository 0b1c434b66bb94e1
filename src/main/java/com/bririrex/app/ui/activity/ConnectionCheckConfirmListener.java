package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class ConnectionCheckConfirmListener implements View.OnClickListener {
    final MainActivity activity;
    final WaitingCancelDialog2 dialog;


    ConnectionCheckConfirmListener(MainActivity act, WaitingCancelDialog2 dia) {
        activity = act;
        dialog = dia;
    }

    @Override
    public void onClick(View view) {
        // The check runs as a task and the dialog closes at once. The outcome shows up later as a
        // toast.
        TaskExecutor.execute(new ConnectionCheckTask(this));
        this.dialog.dismiss();
    }
}
