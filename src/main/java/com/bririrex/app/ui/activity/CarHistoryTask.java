package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Parcelable;

/**
 * Calls reportManager.loadViolations on a background thread, then opens a history detail screen
 * for the same reportInfo.
 */
class CarHistoryTask extends AsyncTask {
	final CarInfoDetailActivity activity;

	CarHistoryTask(CarInfoDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return queryHistory(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		openHistory((Integer) result);
	}

	protected Integer queryHistory(Object... params) {
		// The result is -1 when the query returns null, and 0 otherwise.
		return (this.activity.reportManager.loadViolations(this.activity.reportInfo, 0, 50) == null ? -1 : 0);
	}

	/**
	 * The screen opens whatever the result was. isSubmitting is cleared only after
	 * startActivity.
	 */
	protected void openHistory(Integer result) {
		Intent intent = new Intent(this.activity, CarInfoDetailActivity.class);
		intent.putExtra("bundle_data_info", (Parcelable) this.activity.reportInfo);
		intent.putExtra("bundle_is_history", true);
		this.activity.startActivity(intent);
		this.activity.isSubmitting = false;
	}
}
