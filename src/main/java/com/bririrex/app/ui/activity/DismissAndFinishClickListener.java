package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Closes the player's current waiting dialog and then finishes the player activity. The dialog is
 * read from the activity when the click happens.
 */
class DismissAndFinishClickListener implements View.OnClickListener {
    final DelayedLoadingTask task;

    DismissAndFinishClickListener(DelayedLoadingTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.activity.dialog.dismiss();
        task.activity.finish();
    }
}
