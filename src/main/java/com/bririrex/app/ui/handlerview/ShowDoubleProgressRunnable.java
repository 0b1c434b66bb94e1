/*
 * Replaces any open dialogs with a new DoubleUploadDialog stored on the owner, then refreshes its
 * uploading text. The dialog's message is the uploading-firmware text, or the retry text when
 * owner.uploadFailed is set.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DoubleUploadDialog;

class ShowDoubleProgressRunnable implements Runnable {
    final UpdateInstallHandler owner;

    ShowDoubleProgressRunnable(UpdateInstallHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Logger.debug("UpdateHandler", "createDoubleUpgradeProgressDlg()");
        String uploadMessage = owner.getString(R.string.uploading_firmware);
        if (owner.uploadFailed) {
            uploadMessage = owner.getString(R.string.firmware_upload_failed_retry);
        }
        // Open BaseDialogs are closed first, so earlier dialogs do not stay under the new one.
        BaseDialog.dismissAll();
        owner.doubleUploadDialog = new DoubleUploadDialog(owner.context, uploadMessage);
        // The double dialog gets 360 here, twice the 180 used for the single progress dialog.
        owner.doubleUploadDialog.setDuration(360);
        owner.updateUploadingText();
    }
}
