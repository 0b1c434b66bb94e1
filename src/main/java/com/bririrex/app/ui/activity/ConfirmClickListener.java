/*
 * Confirm button of the cancel-follow dialog. It closes the dialog and then runs
 * OnroadUnfollowTask for the callback's user. It reaches the activity through the callback's
 * FollowClickListener.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConfirmClickListener implements View.OnClickListener {

    final FollowConfirmCallback parent;
    final ConfirmCancelDialog  dialog;

    ConfirmClickListener(FollowConfirmCallback parent, ConfirmCancelDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new OnroadUnfollowTask(parent.parent.activity, parent.user));
    }
}
