/*
 * Confirm-button handler for the clear-cache dialog. It starts a ClearCacheTask through
 * TaskExecutor and dismisses the dialog at once, without waiting for the task, which reports its
 * result by toast.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ClearCacheClickListener implements View.OnClickListener {
    final ConfirmCancelDialog dialog;
    final MainActivity4Car activity;

    ClearCacheClickListener(MainActivity4Car activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        TaskExecutor.execute(new ClearCacheTask(this));
        this.dialog.dismiss();
    }
}
