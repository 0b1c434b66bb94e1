/*
 * Handles the confirm click of the event-detail dialog. It dismisses the dialog and hands a
 * DeleteEventTask to TaskExecutor; the task keeps this listener so it can reach the activity and
 * its event.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteEventClickListener implements View.OnClickListener {
    final EventDetailActivity activity;
    final ConfirmCancelDialog dialog;

    DeleteEventClickListener(EventDetailActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new DeleteEventTask(this));
    }
}
