/*
 * TimerTask that lowers a counter on each run and sends message 516 to updateHandler with the new
 * count in arg1.
 */
package com.bririrex.app.ui.activity;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final UpdateActivity activity;
	final long totalSeconds;
	long remainingSeconds;

	CountdownTask(UpdateActivity activity, long seconds) {
		this.activity = activity;
		this.totalSeconds = seconds;
		this.remainingSeconds = seconds;
	}

	@Override
	public void run() {
		remainingSeconds--;
		Message msg = activity.updateHandler.obtainMessage();
		msg.what = 516;
		msg.arg1 = (int) remainingSeconds;
		// Example: a task built with 1 sends 0 on its first run and -1 on every later run.
		if (remainingSeconds < 0L) {
			msg.arg1 = -1;
		}
		activity.updateHandler.sendMessage(msg);
	}
}
