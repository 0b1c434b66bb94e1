/*
 * Confirms deletion of one record from a dialog, closing the dialog and starting DeleteResfragTask
 * in the background.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteClickListener implements View.OnClickListener {
    final CollectOnroadFragment fragment;
    final Resfrag item;
    final ConfirmCancelDialog dialog;

    DeleteClickListener(CollectOnroadFragment fragment, ConfirmCancelDialog dialog, Resfrag item) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the task starts, so the task never touches it. The task
        // reads fragment and item through this listener.
        dialog.dismiss();
        TaskExecutor.execute(new DeleteResfragTask(this));
    }
}
