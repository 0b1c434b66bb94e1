/*
 * Routes clicks from the account settings screen's two buttons to SettingDeviceAccountFragment: OK
 * either asks for confirmation first or saves directly, and Cancel brings the action bar back. Any
 * other view id is ignored.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;

class AccountClickListener implements View.OnClickListener {

    final SettingDeviceAccountFragment fragment;

    AccountClickListener(SettingDeviceAccountFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_ok:
                // needsConfirm on the loaded deviceSettings decides whether saving waits for the
                // confirm dialog.
                if (this.fragment.deviceSettings.needsConfirm()) {
                    this.fragment.showConfirmDialog();
                } else {
                    this.fragment.saveSetting();
                }
                break;

            case R.id.button_cancel:
                this.fragment.showActionBar();
                break;

            default:
                break;
        }
    }
}
