package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

class DeleteEventClickListener implements View.OnClickListener {
    final EventDetailActivity activity;
    final WaitingCancelDialog2 dialog;

    DeleteEventClickListener(EventDetailActivity activity, WaitingCancelDialog2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog closes before DeleteEventTask is queued, so it never waits on the result.
        dialog.dismiss();
        TaskExecutor.execute(new DeleteEventTask(this));
    }
}
