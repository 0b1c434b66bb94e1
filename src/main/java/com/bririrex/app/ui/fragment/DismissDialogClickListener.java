/*
 * Click handler that closes the fragment's waitDialog and clears the field, without starting any
 * format.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final SettingDeviceStorageFragment fragment;
    DismissDialogClickListener(SettingDeviceStorageFragment SettingDeviceStorageFragment) {
        this.fragment = SettingDeviceStorageFragment;
    }

    @Override
    public void onClick(View v) {
        // Precondition: waitDialog must still be set when this click arrives.
        fragment.waitDialog.dismiss();
        fragment.waitDialog = null;
    }
}
