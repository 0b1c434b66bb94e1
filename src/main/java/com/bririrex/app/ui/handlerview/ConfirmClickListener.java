/*
 * Confirm-button listener for the update dialog. It logs whether every update file is ready, then
 * passes the handler's current confirmDialog to startUpdateActivity, which decides what to launch.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.utils.Logger;

class ConfirmClickListener implements View.OnClickListener {
    final UpdateCheckHandler owner;

    ConfirmClickListener(UpdateCheckHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Logger.debug("UpdateCheckHandler", " showConfirmUpdateDlg updateMgr.isAllUpdateFileReady()" + owner.updateMgr.isAllUpdateFileReady());
        owner.startUpdateActivity(owner.confirmDialog);
    }
}
