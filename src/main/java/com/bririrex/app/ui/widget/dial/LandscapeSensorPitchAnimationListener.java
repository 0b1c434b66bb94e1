package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Updates landscape pitch animation state.
 * <p>Input: Animation updates with new pitch values.</p>
 * <p>Output: Updates the current pitch.</p>
 */
class LandscapeSensorPitchAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final LandscapeSensorDialView view;

	/**
	 * Create listener for pitch animation.
	 * <p>Input: LandscapeSensorDialView instance.</p>
	 * <p>Output: Listener that drives pitch updates.</p>
	 *
	 * @param view sensor dial view
	 */
	LandscapeSensorPitchAnimationListener(LandscapeSensorDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// No redraw is posted here, unlike the accel listener. The stored pitch waits for whatever
		// draw comes next.
		this.view.currentPitch = (Float) animator.getAnimatedValue();
	}
}
