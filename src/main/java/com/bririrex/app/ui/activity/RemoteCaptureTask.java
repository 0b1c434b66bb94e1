/*
 * Asks vodManager, off the UI thread, to fetch the alarm's quality snapshot from its device, with
 * the reply arriving through RemoteCaptureCallback. The returned code only decides whether a
 * failure toast appears.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.ui.helper.ToastUtils;

class RemoteCaptureTask extends AsyncTask {
	final CameraAlarmDetailActivity activity;

	RemoteCaptureTask(CameraAlarmDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return captureInBackground(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showCaptureResult((Integer) result);
	}

	protected Integer captureInBackground(Object... params) {
		// The device comes from deviceCid and the file name from qualitySnapFileName in alarmInfo,
		// with a timeout argument of 15000.
		return SdkManager
				.getInstance()
				.vodManager
				.requestImageDownload(
						new VodDevice(activity.alarmInfo.optString("deviceCid")),
						activity.alarmInfo.optString("qualitySnapFileName"),
						new RemoteCaptureCallback(this),
						15000L);
	}

	protected void showCaptureResult(Integer errno) {
		// Any nonzero code shows the failure toast. The callback can also show one on its own
		// error or timeout.
		if (errno != 0) {
			ToastUtils.show(R.string.remote_capture_fail);
		}
	}
}
