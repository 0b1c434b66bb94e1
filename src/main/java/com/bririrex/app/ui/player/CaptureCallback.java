/*
 * Receives the outcome of a remote capture request started by CaptureTask. A timeout or error
 * shows the snapshot-failed toast and logs it, while a response is handed to
 * CaptureResponseHandler on the UI thread, which turns it into a snapshot.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.vod.service.RequestCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.RemoteLivePlayerActivity;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 远程截取任务回调
 */
class CaptureCallback implements RequestCallback {
    final CaptureTask task;

    CaptureCallback(CaptureTask task) {
        this.task = task;
    }

    @Override
    public void onTimeOut() {
        ToastUtils.show(R.string.snapshot_failed);
        Logger.debug(task.controller.tag, "startRemoteCapture onTimeOut");
    }

    @Override
    public void onResponse(final String message) {
        // The response may arrive off the UI thread, so parsing and takeSnapshot are posted
        // through runOnUiThread; controller.context must be a RemoteLivePlayerActivity or the cast
        // throws ClassCastException.
        Logger.debug(task.controller.tag, "startRemoteCapture onResponse msg = " + message);
        ((RemoteLivePlayerActivity) task.controller.context).runOnUiThread(new CaptureResponseHandler(this, message));
    }

    @Override
    public void onError() {
        ToastUtils.show(R.string.snapshot_failed);
        Logger.debug(task.controller.tag, "startRemoteCapture onError");
    }
}
