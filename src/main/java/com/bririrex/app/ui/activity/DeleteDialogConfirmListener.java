/*
 * Handles the confirm button of the delete dialog. It dismisses the dialog and starts a
 * DeleteEventRequestTask, which reads the activity through this listener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteDialogConfirmListener implements View.OnClickListener {
    final EventDetailActivity activity;
    final ConfirmCancelDialog dialog;

    DeleteDialogConfirmListener(EventDetailActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
        TaskExecutor.execute(new DeleteEventRequestTask(this));
    }
}
