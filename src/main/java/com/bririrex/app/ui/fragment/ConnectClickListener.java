/*
 * Click handler that starts a connection to the given device through DeviceConnector, with no
 * result callback, and then dismisses the dialog that holds the button.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConnectClickListener implements View.OnClickListener {

    final CamerasFragment fragment;
    final DeviceInfo device;
    final ConfirmCancelDialog dialog;

    ConnectClickListener(CamerasFragment f, DeviceInfo d, ConfirmCancelDialog dlg) {
        this.fragment = f;
        this.device = d;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // Because the callback is null, no connect result comes back to this listener.
        DeviceConnector.connectDevice(fragment.mainActivity, device, null, true);
        dialog.dismiss();
    }
}
