/*
 * Confirm handler for the delete dialog of one share. It closes the dialog and starts a
 * MineShareDeleteTask, which reaches the activity and the resfrag through this listener's fields.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class MineShareDeleteClickListener implements View.OnClickListener {
    final MineShareActivity activity;
    final ConfirmCancelDialog dialog;
    final Resfrag resfrag;

    MineShareDeleteClickListener(MineShareActivity activity, ConfirmCancelDialog dialog, Resfrag resfrag) {
        this.activity = activity;
        this.dialog = dialog;
        this.resfrag = resfrag;
    }
    
    @Override
    public void onClick(View v) {
        // The dialog closes before the delete request starts, so no dialog is shown while the
        // request runs.
        dialog.dismiss();
        TaskExecutor.execute(new MineShareDeleteTask(this));
    }
}
