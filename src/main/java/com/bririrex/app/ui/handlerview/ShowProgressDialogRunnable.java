/*
 * Closes open dialogs and stores a new ProgressDialog in owner.uploadProgressDialog. It is built
 * with 100 and a message, which is the eDog-data text when owner.eDogUpdate is set and the
 * firmware-upgrade text otherwise.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.ProgressDialog;

class ShowProgressDialogRunnable implements Runnable {
    final UpdateInstallHandler owner;

    ShowProgressDialogRunnable(UpdateInstallHandler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String uploadMessage = owner.getString(R.string.upgrading_firmware);
        if (owner.eDogUpdate) {
            uploadMessage = owner.getString(R.string.updating_edog_data);
        }

        BaseDialog.dismissAll();
        owner.uploadProgressDialog = new ProgressDialog(owner.context, 100, uploadMessage);
        // The same value of 180 is given to the loading dialog in UpdateCallback.
        owner.uploadProgressDialog.setDuration(180);
    }
}
