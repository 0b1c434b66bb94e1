package com.bririrex.app.ui.widget.dial;

/**
 * Hands a speed read off the UI thread to the landscape speed dial.
 */
class LandscapeSpeedRunnable implements Runnable {
	final LandscapeDriveSpeedDialView view;
	final float speed;

	LandscapeSpeedRunnable(LandscapeDriveSpeedDialView view, float speed) {
		this.view = view;
		this.speed = speed;
	}

	@Override
	public void run() {
		this.view.setSpeed(this.speed);
	}
}
