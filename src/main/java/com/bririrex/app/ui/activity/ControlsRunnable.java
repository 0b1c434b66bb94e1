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
		// Always hides the controls (fullscreen on); never shows them.
		activity.setFullscreen(true, true);
	}
}
