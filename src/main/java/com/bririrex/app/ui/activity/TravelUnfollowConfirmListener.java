/*
 * Confirm button of the unfollow dialog built in AttentionCallback: it closes the dialog, then
 * starts UnfollowTask on TaskExecutor, which reaches the user through the callback.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class TravelUnfollowConfirmListener implements View.OnClickListener {
    final AttentionCallback callback;
    final ConfirmCancelDialog dialog;

    TravelUnfollowConfirmListener(AttentionCallback callback, ConfirmCancelDialog dialog) {
        this.callback = callback;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        TaskExecutor.execute(new UnfollowTask(this));
    }
}
