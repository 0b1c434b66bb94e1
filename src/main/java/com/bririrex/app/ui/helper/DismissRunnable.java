/*
 * Final step of a retried connection: clears DeviceConnector.connecting, reports
 * device.connectResult with true, and closes the handler's cancelable dialog or, if none was made,
 * the shared LoadingDialog.
 */
package com.bririrex.app.ui.helper;

import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class DismissRunnable implements Runnable {
    final ConnectRetryTask task;

    DismissRunnable(ConnectRetryTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        DeviceConnector.connecting = false;
        if (null != task.parent.callback) {
            task.parent.callback.validate(task.parent.device.connectResult, true);
        }
        if (null != task.parent.progressDialog) {
            task.parent.progressDialog.dismiss();
        } else {
            LoadingDialog.dismissCurrent();
        }
    }
}
