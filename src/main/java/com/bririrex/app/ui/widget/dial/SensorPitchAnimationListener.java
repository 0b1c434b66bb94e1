package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Animation listener for portrait sensor pitch values.
 * Updates the pitch angle value.
 * <p>Input: Animation updates for pitch values.</p>
 * <p>Output: Updated pitch angle for the view.</p>
 */
class SensorPitchAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final SensorDialView view;

	/**
	 * Create animation listener for portrait pitch updates.
	 * <p>Input: SensorDialView instance.</p>
	 * <p>Output: Listener that updates pitch values.</p>
	 *
	 * @param view sensor view to update
	 */
	SensorPitchAnimationListener(SensorDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// No redraw is posted here, unlike the accel listener. The stored pitch waits for whatever
		// draw comes next, such as one the accel listener queues.
		this.view.currentPitch = (Float) animator.getAnimatedValue();
	}
}
