package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class LivePlayerTimeoutRunnable implements Runnable {
	final LivePlayerTimerTask timerTask;

	LivePlayerTimeoutRunnable(LivePlayerTimerTask livePlayerTimerTask) {
		timerTask = livePlayerTimerTask;
	}

	public void run() {
		// If loading still shows when the timer fires, playback times out and
		// the screen closes.
		if (timerTask.activity.loadingView.getVisibility() == View.VISIBLE) {
			ToastUtils.show(R.string.play_timeout);
			timerTask.activity.finish();
		}
	}
}
