/*
 * Confirm-button handler for the delete dialog: it closes the dialog and starts a DeleteStoryTask,
 * which reaches the activity through this listener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * descrip: 删除确认监听器
 *
 */
class StoryDeleteConfirmListener implements View.OnClickListener {
    final OnroadTravelDetailActivity activity;
    final ConfirmCancelDialog dialog;

    StoryDeleteConfirmListener(OnroadTravelDetailActivity context, ConfirmCancelDialog dialog) {
        this.activity = context;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the delete starts, so it is gone whatever the outcome.
        dialog.dismiss();
        TaskExecutor.execute(new DeleteStoryTask(this));
    }
}
