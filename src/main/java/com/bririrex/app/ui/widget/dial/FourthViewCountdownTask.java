package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Handles hide countdown for the capture icon state.
 * Sends finish signal when the countdown completes.
 *
 * <p>Input: Timer ticks with remaining display time.</p>
 * <p>Output: UI handler message for icon removal on completion.</p>
 */
class FourthViewCountdownTask extends TimerTask {
	final DrivePlayerTrackPointShowView view;

	/**
	 * Creates countdown task for capture icon display.
	 *
	 * @param view owning track point view
	 */
	FourthViewCountdownTask(DrivePlayerTrackPointShowView view) {
		this.view = view;
	}

	/**
	 * Decrements countdown and posts removal message when finished.
	 */
	@Override
	public void run() {
		// Runs on the Timer thread. A captureCount of N gives N decrements, then code 3 on tick
		// N+1. Code 3 repeats on each tick until the handler stops the timer.
		if(this.view.captureCount <= 0L) {
			this.view.uiHandler.sendEmptyMessage(3);
			return;
		}
		this.view.captureCount--;
	}
}
