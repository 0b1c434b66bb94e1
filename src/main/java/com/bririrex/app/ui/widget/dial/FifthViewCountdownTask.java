package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Handles hide countdown for the property icon state.
 * Sends finish signal when the countdown completes.
 *
 * <p>Input: Timer ticks with remaining display time.</p>
 * <p>Output: UI handler message for icon removal on completion.</p>
 */
class FifthViewCountdownTask extends TimerTask {
	final DrivePlayerTrackPointShowView view;

	/**
	 * Creates countdown task for property icon display.
	 *
	 * @param view owning track point view
	 */
	FifthViewCountdownTask(DrivePlayerTrackPointShowView view) {
		this.view = view;
	}

	/**
	 * Decrements countdown and posts removal message when finished.
	 */
	@Override
	public void run() {
		// Runs on the Timer thread. A propertyCount of N gives N decrements, then code 4 on tick
		// N+1. Code 4 repeats on each tick until the timer is stopped.
		if(this.view.propertyCount <= 0L) {
			this.view.uiHandler.sendEmptyMessage(4);
			return;
		}
		this.view.propertyCount--;
	}
}
