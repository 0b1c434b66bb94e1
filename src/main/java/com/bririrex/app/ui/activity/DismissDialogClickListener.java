package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Closes the player's current waiting dialog and leaves the activity open. The dialog is read when
 * the click happens.
 */
class DismissDialogClickListener implements View.OnClickListener {
    final DelayedLoadingTask task;

    DismissDialogClickListener(DelayedLoadingTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.dialog.dismiss();
    }
}
