/*
 * Handles the confirm button of the dialog shown before an account change. It starts the
 * fragment's saveSetting and then dismisses the dialog instance passed in.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class LogoutConfirmClickListener implements View.OnClickListener {

    final ConfirmCancelDialog dialog;

    final SettingDeviceAccountFragment fragment;

    LogoutConfirmClickListener(SettingDeviceAccountFragment fragment, ConfirmCancelDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.fragment.saveSetting();
        this.dialog.dismiss();
    }
}
