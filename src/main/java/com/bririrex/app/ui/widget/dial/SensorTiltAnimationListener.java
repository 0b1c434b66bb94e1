package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Animation listener for portrait sensor tilt values.
 * Updates the tilt angle value.
 * <p>Input: Animation updates for tilt values.</p>
 * <p>Output: Updated tilt angle for the view.</p>
 */
class SensorTiltAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final SensorDialView view;

	/**
	 * Create animation listener for portrait tilt updates.
	 * <p>Input: SensorDialView instance.</p>
	 * <p>Output: Listener that updates tilt values.</p>
	 *
	 * @param view sensor view to update
	 */
	SensorTiltAnimationListener(SensorDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// No redraw is posted here, unlike the accel listener. The stored tilt waits for whatever
		// draw comes next, such as one the accel listener queues.
		this.view.currentTilt = (Float) animator.getAnimatedValue();
	}
}
