/*
 * Receives the remote capture reply. An error or timeout shows a failure toast, and a response is
 * logged and handed to RemoteCaptureResponseRunnable on the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import com.bririrex.app.sdk.bz.vod.service.RequestCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class RemoteCaptureCallback implements RequestCallback {
	final RemoteCaptureTask task;

	RemoteCaptureCallback(RemoteCaptureTask task) {
		this.task = task;
	}
	
	@Override
	public void onError() {
		ToastUtils.show(R.string.remote_capture_fail);
	}

	@Override
	public void onTimeOut() {
		ToastUtils.show(R.string.remote_capture_fail);
	}

	@Override
	public void onResponse(String msg) {
		Logger.debug("CameraAlarmDetailActivity", "startRemoteCapture onResponse msg = " + msg);
		// Parsing moves to the UI thread, where the runnable shows toasts and calls the activity.
		task.activity.runOnUiThread(new RemoteCaptureResponseRunnable(this, msg));
	}
}
