/*
 * Verifies a device when the phone is already on a suitable network, then reports through the
 * ValueValidator. Unlike ConnectRetryTask it has no dialog to close, so onCleanup finishes
 * directly.
 */
package com.bririrex.app.ui.helper;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.ui.widget.dialog.ValueValidator;

final class ConnectTask extends VRunnable {
    final DeviceInfo        device;
    final ValueValidator dialog;
    int                     result = -1;

    ConnectTask(String name, DeviceInfo device, ValueValidator dialog) {
        super(name);
        this.device = device;
        this.dialog = dialog;
    }

    @Override
    public void work() {
        result = SdkManager.getInstance().settingsManager.verifyDevice(device, device.connectMode,
            false);
        // Only codes 8194 and 1996488789 get user feedback; other nonzero codes end silently.
        if (result != 0) {
            if (result == 8194) {
                SdkManager.getInstance().settingsManager.notifyMessage(264451, device);
            } else if (result == 1996488789) {
                ToastUtils.show(R.string.err_device_pwd_error);
            }
        }
    }

    @Override
    protected void onCleanup() {
        DeviceConnector.connecting = false;
        if (null != dialog) {
            // Reports device.connectResult, not the verify result kept in this task, together with
            // true.
            dialog.validate(device.connectResult, true);
        }
    }
}
