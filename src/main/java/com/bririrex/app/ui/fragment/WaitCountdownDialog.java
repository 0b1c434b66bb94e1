/*
 * Each tick formats title2 with the remaining count into the fragment's loadingDialog, which
 * WaitTimeTask sets to this same dialog. A null loadingDialog skips the update.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;

class WaitCountdownDialog extends DelayOperateDialog {

    final WaitTimeTask task;

    WaitCountdownDialog(WaitTimeTask task, Context context, String message) {
        super(context, message);
        this.task = task;
    }

    @Override
    public void onTick(int countdown) {
        if (this.task.fragment.loadingDialog != null) {
            this.task.fragment.loadingDialog.setMessage(String.format(
                    this.task.fragment.title2, countdown));
        }
    }
}
