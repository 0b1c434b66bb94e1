/*
 * Passes each progress result from takeSnapshot to the controller's handler2 as message 8194, with
 * the result as obj, and returns the result unchanged. If handler2 is null, no message is sent.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.Message;

import com.bririrex.app.sdk.callback.ResultCallback;

class ProgressCallback implements ResultCallback {
    final ConnectDeviceTask task;

    ProgressCallback(ConnectDeviceTask connectDeviceTask) {
        this.task= connectDeviceTask;
    }

    public Object onResult(Object result) {
        if (this.task.controller.handler2 != null) {
            Message msg = this.task.controller.handler2.obtainMessage();
            msg.what = 8194;
            msg.obj = result;
            this.task.controller.handler2.sendMessage(msg);
        }
        return result;
    }
}
