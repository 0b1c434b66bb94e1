package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Updates landscape sensor accel animation and triggers redraw.
 * <p>Input: Animation updates with new acceleration values.</p>
 * <p>Output: Updates the current acceleration and invalidates the view.</p>
 */
class LandscapeSensorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final LandscapeSensorDialView view;

	/**
	 * Create listener for sensor accel animation.
	 * <p>Input: LandscapeSensorDialView instance.</p>
	 * <p>Output: Listener that drives smooth sensor updates.</p>
	 *
	 * @param view sensor dial view
	 */
	LandscapeSensorAnimationListener(LandscapeSensorDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Assumes float values. Of the three sensor listeners, only this one posts a redraw; the
		// tilt and pitch values are stored without one.
		this.view.currentAccel = (Float) animator.getAnimatedValue();
		this.view.postInvalidate();
	}
}
