package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Handles hide countdown for the third track point icon state.
 * Sends finish signal when the countdown completes.
 *
 * <p>Input: Timer ticks with remaining display time.</p>
 * <p>Output: UI handler message for icon removal on completion.</p>
 */
class ThirdViewCountdownTask extends TimerTask {
	final DrivePlayerTrackPointShowView view;

	/**
	 * Creates countdown task for third icon display.
	 *
	 * @param view owning track point view
	 */
	ThirdViewCountdownTask(DrivePlayerTrackPointShowView view) {
		this.view = view;
	}

	/**
	 * Decrements countdown and triggers removal message when finished.
	 */
	@Override
	public void run() {
		// Runs on the Timer thread. With turnCount at 2, ticks one and two decrement it and tick
		// three sends code 2. Code 2 repeats until the timer is stopped.
		if(this.view.turnCount <= 0L) {
			this.view.uiHandler.sendEmptyMessage(2);
			return;
		}
		this.view.turnCount--;
	}
}
