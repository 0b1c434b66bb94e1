package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Handles hide countdown for the secondary track point icon state.
 * Sends finish signal when the countdown completes.
 *
 * <p>Input: Timer ticks with remaining display time.</p>
 * <p>Output: UI handler message for icon removal on completion.</p>
 */
class SecondViewCountdownTask extends TimerTask {
	final DrivePlayerTrackPointShowView view;

	/**
	 * Creates countdown task for secondary icon display.
	 *
	 * @param view owning track point view
	 */
	SecondViewCountdownTask(DrivePlayerTrackPointShowView view) {
		this.view = view;
	}

	/**
	 * Decrements countdown and posts removal message when finished.
	 */
	@Override
	public void run() {
		// Runs on the Timer thread. A brakeCount of N gives N decrements, then code 1 on tick N+1.
		// Code 1 repeats on each tick until the handler stops the timer.
		if(this.view.brakeCount <= 0L) {
			this.view.uiHandler.sendEmptyMessage(1);
			return;
		}
		this.view.brakeCount--;
	}
}
