/*
 * Repeats device verification when the level changed but the device still reports unconnected, and
 * turns two specific failure codes into a message or the err_device_pwd_error toast.
 */
package com.bririrex.app.ui.helper;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

class ConnectRetryTask extends VRunnable {
    final ConnectResultHandler parent;
    int result = -1;

    ConnectRetryTask(ConnectResultHandler parent, String name) {
        super(name);
        this.parent = parent;
    }

    @Override
    public void work() {
        result = SdkManager.getInstance().settingsManager.verifyDevice(parent.device, parent.device.connectMode,
            false);
        if (result != 0) {
            if (result == 8194) {
                SdkManager.getInstance().settingsManager.notifyMessage(264451, parent.device);
            } else if (result == 1996488789) {
                ToastUtils.show(R.string.err_device_pwd_error);
            }
        }
    }

    @Override
    protected void onCleanup() {
        // The finishing steps (clearing the connecting flag, calling back and closing the dialog)
        // run as a DismissRunnable posted through the application's mainHandler.
        VApplication.getInstance().mainHandler.post(new DismissRunnable(this));
    }
}
