/*
 * Parses the capture response JSON on the UI thread. A simStatus field takes priority, and only
 * the half-deactivated value shows a toast. Otherwise a non-empty url starts showDownloadCapture.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import org.json.JSONException;
import org.json.JSONObject;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;

class RemoteCaptureResponseRunnable implements Runnable {
	final RemoteCaptureCallback callback;
	final String json;

	RemoteCaptureResponseRunnable(RemoteCaptureCallback callback, String json) {
		this.callback = callback;
		this.json = json;
	}

	@Override
	public void run() {
		try {
			JSONObject result = new JSONObject(json);
			// When simStatus is present, the url is ignored even if both fields are set.
			if (!result.isNull("simStatus")) {
				String simStatus = result.optString("simStatus");
				if ("HALF_DEACTIVATED_NAME".equals(simStatus)) {
					ToastUtils.show(R.string.sim_half_delated_no_use);
				}
			} else if (!result.isNull("url")) {
				String url = result.optString("url");
				// An empty url is logged and dropped, so showDownloadCapture never receives an empty
				// string.
				if (!StringUtils.isEmpty(url)) {
					this.callback.task.activity.showDownloadCapture(url);
				} else {
					Logger.debug("CameraAlarmDetailActivity", "StringUtils.isEmpty(url)");
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is logged, and nothing is shown.
			Logger.error("CameraAlarmDetailActivity", e.toString());
		}
	}
}
