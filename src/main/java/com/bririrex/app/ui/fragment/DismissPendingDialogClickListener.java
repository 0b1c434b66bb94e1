/*
 * Cancel handler for the fragment's format dialog: it closes the dialog and clears the reference,
 * with no format request.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class DismissPendingDialogClickListener implements View.OnClickListener {
    final SettingDeviceStorageNewFrament fragment;
    DismissPendingDialogClickListener(SettingDeviceStorageNewFrament SettingDeviceStorageNewFrament) {
        this.fragment = SettingDeviceStorageNewFrament;
    }

    @Override
    public void onClick(View v) {
        // The null check turns a repeated click into a no-op.
        if (fragment.formatDialog != null) {
            fragment.formatDialog.dismiss();
            fragment.formatDialog = null;
        }
    }
}
