package com.bririrex.app.ui.widget.dial;

/**
 * Applies speed updates for the portrait dial.
 * Routes speed values to {@link DriveSpeedDialView}.
 * <p>Input: Speed value.</p>
 * <p>Output: Calls {@link DriveSpeedDialView#setSpeedOnUiThread(float)}.</p>
 */
class DriveSpeedUiRunnable implements Runnable {
	final float speed;
	final DriveSpeedDialView view;

	/**
	 * Creates a runnable to apply the speed value to the dial view.
	 *
	 * @param view  speed dial view to update
	 * @param speed speed value
	 */
	DriveSpeedUiRunnable(DriveSpeedDialView view, float speed) {
		this.view = view;
		this.speed = speed;
	}

	/**
	 * Updates the view with the speed value.
	 */
	@Override
	public void run() {
		// The speed is fixed at construction, so each posted runnable applies the value it was
		// created with, not a later one.
		this.view.setSpeedOnUiThread(this.speed);
	}
}
