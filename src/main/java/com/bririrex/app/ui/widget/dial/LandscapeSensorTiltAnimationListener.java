package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Updates landscape tilt animation state.
 * <p>Input: Animation updates with new tilt values.</p>
 * <p>Output: Updates the current tilt.</p>
 */
class LandscapeSensorTiltAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final LandscapeSensorDialView view;

	/**
	 * Create listener for tilt animation.
	 * <p>Input: LandscapeSensorDialView instance.</p>
	 * <p>Output: Listener that drives tilt updates.</p>
	 *
	 * @param view sensor dial view
	 */
	LandscapeSensorTiltAnimationListener(LandscapeSensorDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// No redraw is posted here, unlike the accel listener. The stored tilt waits for whatever
		// draw comes next.
		this.view.currentTilt = (Float) animator.getAnimatedValue();
	}
}
