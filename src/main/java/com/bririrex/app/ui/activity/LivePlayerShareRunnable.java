/*
 * Runs on the main thread after each share timer tick and refreshes the share duration in the info
 * view and the share time in the data view.
 */
package com.bririrex.app.ui.activity;

class LivePlayerShareRunnable implements Runnable {
	final LivePlayerShareTimerTask shareTask;

	LivePlayerShareRunnable(LivePlayerShareTimerTask livePlayerShareTimerTask) {
		shareTask = livePlayerShareTimerTask;
	}

	public void run() {
		shareTask.activity.infoView.refreshShareDuration();
		shareTask.activity.dataView.refreshShareTime();
	}
}
