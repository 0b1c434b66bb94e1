/*
 * Click handler that opens the fragment's unbind dialog for the device and then dismisses the
 * dialog holding the button.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class RemoveClickListener implements View.OnClickListener {

    final CamerasFragment fragment;
    final DeviceInfo device;
    final ConfirmCancelDialog dialog;

    RemoveClickListener(CamerasFragment f, DeviceInfo d, ConfirmCancelDialog dlg) {
        this.fragment = f;
        this.device = d;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // The unbind dialog is requested before this dialog is dismissed.
        fragment.showUnbindCameraDialog(device);
        dialog.dismiss();
    }
}
