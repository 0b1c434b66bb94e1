package com.bririrex.app.ui.widget.dial;

import java.util.TimerTask;

/**
 * Posts UI messages to update the average speed dial icon.
 * Runs on a timer thread and triggers handler updates.
 * <p>Input: Scheduled timer ticks.</p>
 * <p>Output: Sends a handler message to update the average speed dial icon rotation.</p>
 */
class LandscapeAverageSpeedTimerTask extends TimerTask {
	final LandscapeAverageSpeedCircleView view;

	/**
	 * Creates the timer task for the average speed dial, which posts messages to the handler.
	 *
	 * @param view owning average speed view
	 */
	LandscapeAverageSpeedTimerTask(LandscapeAverageSpeedCircleView view) {
		this.view = view;
	}

	/**
	 * Sends a UI handler message to update rotation on the UI thread.
	 */
	@Override
	public void run() {
		// TimerTask runs on the timer's own thread, so the view is not touched here. Code 0 is
		// handed to uiHandler, which applies the rotation.
		this.view.uiHandler.sendEmptyMessage(0);
	}
}
