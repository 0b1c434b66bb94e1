package com.bririrex.app.ui.activity;

/**
 * descrip: 控制界面元素可见性的 Runnable
 *
 */
class ControlsRunnable implements Runnable {
	final OnroadImagesPagerActivity activity;

	ControlsRunnable(OnroadImagesPagerActivity context) {
		activity = context;
	}

	@Override
	public void run() {
		// Always shows the controls, passing true for both arguments; never hides them.
		activity.setControlsVisible(true, true);
	}
}
