package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Counts down display duration for driving track point.
 * Notifies the UI thread when the duration reaches zero.
 *
 * <p>Input: Timer ticks with remaining display count.</p>
 * <p>Output: UI callback to hide the driving track point after the last tick.</p>
 */
class FirstViewCountdownTask extends TimerTask {
	final DrivePlayerTrackPointShowView view;

	/**
	 * Creates countdown task for overlay auto-hide behavior.
	 *
	 * @param view owning track point view
	 */
	FirstViewCountdownTask(DrivePlayerTrackPointShowView view) {
		this.view = view;
	}

	/**
	 * Decrements display countdown and triggers hide action when finished.
	 */
	@Override
	public void run() {
		// Runs on the Timer thread. With accCount at 3, ticks one to three decrement it and tick
		// four sends code 0. Every later tick sends 0 again until the timer is stopped.
		if(this.view.accCount <= 0L) {
			this.view.uiHandler.sendEmptyMessage(0);
			return;
		}
		this.view.accCount--;
	}
}
