/*
 * A named VRunnable that downloads the alarm's url to savePath through vodManager. Completion goes
 * to a QuaImageDownloadCallback, which posts the path to the activity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

class QuaImageDownloadTask extends VRunnable {
	final CameraAlarmDetailActivity activity;
	final String savePath;

	QuaImageDownloadTask(CameraAlarmDetailActivity activity, String name, String savePath) {
		super(name);
		this.activity = activity;
		this.savePath = savePath;
	}

	@Override
	public void work() {
		SdkManager.getInstance().vodManager.downloadFile(activity.alarmInfo.optString("url"), savePath,
				new QuaImageDownloadCallback(this));
	}
}
