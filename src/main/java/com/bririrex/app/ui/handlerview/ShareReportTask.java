package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

/**
 * Reports the share task (rule 1029) done from doInBackground and returns nothing.
 */
class ShareReportTask extends AsyncTask<Object, Object, Object> {

	final ShareThirdPlatformHandler outer;

	ShareReportTask(ShareThirdPlatformHandler outer) {
		this.outer = outer;
	}

	@Override
	protected Object doInBackground(Object... params) {
		SdkManager.getInstance().userManager.cloudManager.taskApi.completeTask(1029);

		return null;
	}

}
