package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Closes the confirm dialog first, then starts the unfollow in the background.
 */
class ConfirmUnfollowListener implements View.OnClickListener {
    final AttentionToggleCallback owner;
    final WaitingCancelDialog2     dialog;

    ConfirmUnfollowListener(AttentionToggleCallback lis, WaitingCancelDialog2 d) {
        owner = lis;
        dialog = d;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new UnfollowUserTask(this));
    }
}
