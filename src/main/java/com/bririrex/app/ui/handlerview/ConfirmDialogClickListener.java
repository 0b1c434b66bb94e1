/*
 * Confirm-button handler for the update dialog: it closes the dialog, logs whether all update
 * files are ready, then asks UpdateInstallHandler to start the update activity.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConfirmDialogClickListener implements View.OnClickListener {
    final UpdateInstallHandler owner;
    final ConfirmCancelDialog dialog;

    ConfirmDialogClickListener(UpdateInstallHandler owner, ConfirmCancelDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // Readiness is only logged here, and startUpdateActivity runs whether or not the files are
        // ready.
        Logger.debug("UpdateHandler", " showConfirmUpdateDlg updateMgr.isAllUpdateFileReady()" + owner.updateManager.isAllUpdateFileReady());
        owner.startUpdateActivity();
    }
}
