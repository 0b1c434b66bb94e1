/*
 * A connect-dialog callback that only shows a toast with the device SSID.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

class ShareViewCallback implements ValueValidator {
    final CamerasFragment4Car outer;
    final DeviceInfo device;

    ShareViewCallback(CamerasFragment4Car outer, DeviceInfo device) {
        this.outer = outer;
        this.device = device;
    }

    @Override
    public boolean validate(Object obj, boolean bgChecked) {
        ToastUtils.show("intoShareView " + device.ssid);
        // Returns false, whereas ConnectDialogCallback returns true from the same method.
        return false;
    }
}
