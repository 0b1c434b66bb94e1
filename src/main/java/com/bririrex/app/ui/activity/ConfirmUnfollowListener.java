/*
 * Confirm-button handler for the unfollow dialog: it closes the dialog and starts UnfollowUserTask
 * for the same row.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConfirmUnfollowListener implements View.OnClickListener {
    final AttentionToggleCallback owner;
    final ConfirmCancelDialog     dialog;

    ConfirmUnfollowListener(AttentionToggleCallback lis, ConfirmCancelDialog d) {
        owner = lis;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the task starts, so a second tap cannot reach this
        // handler while the request is running.
        dialog.dismiss();
        TaskExecutor.execute(new UnfollowUserTask(this));
    }
}
