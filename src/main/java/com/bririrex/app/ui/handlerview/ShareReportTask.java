package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

/**
 * Reports action code 1029 from doInBackground and returns nothing.
 */
class ShareReportTask extends AsyncTask<Object, Object, Object> {

	final ShareThirdPlatformHandler outer;

	ShareReportTask(ShareThirdPlatformHandler outer) {
		this.outer = outer;
	}

	@Override
	protected Object doInBackground(Object... params) {
		SdkManager.getInstance().userManager.actionReporter
				.report(1029);

		return null;
	}

}
