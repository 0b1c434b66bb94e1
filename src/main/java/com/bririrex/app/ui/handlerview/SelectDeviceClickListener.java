/*
 * Click handler for a device choice: it closes the dialog, makes the chosen device the owner's
 * curUpDevice, then asks the owner to show its update confirmation.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class SelectDeviceClickListener implements View.OnClickListener {
    final UpdateInstallHandler owner;
    final ConfirmCancelDialog dialog;
    final DeviceInfo device;
    
    
    
    SelectDeviceClickListener(UpdateInstallHandler owner, ConfirmCancelDialog dialog,
        DeviceInfo device) {
        this.owner = owner;
        this.dialog = dialog;
        this.device = device;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The device is assigned before showUpdateConfirm is called, so that call sees the chosen
        // device in the owner's state.
        owner.curUpDevice = device;
        owner.showUpdateConfirm();
    }
}
