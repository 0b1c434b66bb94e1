/*
 * Commits the activity's device account off the UI thread and, back on the UI thread, closes the
 * loading dialog and disconnects the device. On failure it shows a toast and finishes; on success
 * it starts a 35-second countdown dialog.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class CheckStatusTask extends AsyncTask<Object, Void, Integer> {

	final PerfeConfigActivity activity;


	CheckStatusTask(PerfeConfigActivity activity) {
		this.activity = activity;
	}


	@Override
	protected Integer doInBackground(Object[] params) {
		return queryStatus(params);
	}


	@Override
	protected void onPostExecute(Integer result) {
		handleResult(result);
	}


	protected Integer queryStatus(Object... params) {
		return activity.deviceService.commitAccount(activity.device).errorCode;
	}


	protected void handleResult(Integer result) {
		LoadingDialog.dismissCurrent();
		activity.deviceService.disconnect(activity.device);
		// Any non-zero error code from commitAccount counts as failure.
		if (result != 0) {
			ToastUtils.show(R.string.perfeconfig2_fail);
			activity.finish();
		} else {
			String tip = activity.getString(R.string.wifidevice_perfe_device_config_tip);
			// The tip is used twice: formatted with 35 as the first message, and raw as the
			// per-second template for CountdownDialog.
			String message = String.format(tip, 35);
			new CountdownDialog(this, activity, message, tip).startCountdown(35);
		}
	}
}
