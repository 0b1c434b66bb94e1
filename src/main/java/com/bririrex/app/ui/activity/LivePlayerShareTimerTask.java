/*
 * Timer job for an active share. Each run adds 1000 ms to the share duration of the device
 * SdkManager reports as current, whatever the timer's period. It then posts a
 * LivePlayerShareRunnable to the main handler so the views refresh on the UI thread.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;

import java.util.TimerTask;

class LivePlayerShareTimerTask extends TimerTask {
	final LivePlayerActivity activity;

	LivePlayerShareTimerTask(LivePlayerActivity activity) {
		this.activity = activity;
	}

	public void run() {
		SdkManager.getInstance().settingsManager.getCurrentDevice().shareStatus.shareInfo
				.shareDurationAdd(1000L);
		VApplication.getInstance().mainHandler.post(new LivePlayerShareRunnable(this));
	}
}
