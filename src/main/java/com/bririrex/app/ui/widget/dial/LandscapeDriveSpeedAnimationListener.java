package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Updates landscape speedometer using animation values.
 * <p>Input: Animation updates with new speed values.</p>
 * <p>Output: Updates the current speed and invalidates the view.</p>
 */
class LandscapeDriveSpeedAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final LandscapeDriveSpeedDialView view;

	/**
	 * Create listener for speedometer animation.
	 * <p>Input: LandscapeDriveSpeedDialView instance.</p>
	 * <p>Output: Listener that drives smooth speedometer updates.</p>
	 *
	 * @param view dial view to update
	 */
	LandscapeDriveSpeedAnimationListener(LandscapeDriveSpeedDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Assumes float animated values. Each frame stores the speed and queues a redraw. Nothing
		// here clamps the value, so it is stored exactly as the animator produced it.
		this.view.currentSpeed = (Float) animator.getAnimatedValue();
		this.view.postInvalidate();
	}
}
