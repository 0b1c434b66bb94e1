package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Animation listener for portrait g-sensor values.
 * Pushes animated values into the view and triggers redraw.
 * <p>Input: ValueAnimator updates for acceleration.</p>
 * <p>Output: Updated acceleration value for the view and invalidate calls.</p>
 */
class SensorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final SensorDialView view;

	/**
	 * Create animation listener for portrait sensor view.
	 * <p>Input: SensorDialView instance.</p>
	 * <p>Output: Animation listener that updates sensor values.</p>
	 *
	 * @param view sensor view to update
	 */
	SensorAnimationListener(SensorDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Assumes float values. Of the three portrait sensor listeners, only this one posts a
		// redraw; tilt and pitch are stored without one.
		this.view.currentAccel = (Float) animator.getAnimatedValue();
		this.view.postInvalidate();
	}
}
