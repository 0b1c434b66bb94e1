package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Drives smooth speed transitions for the portrait speed dial.
 * Pushes animated speed values into the view and refreshes rendering.
 * <p>Input: ValueAnimator updates for speed animation.</p>
 * <p>Output: Updated speed value for the view to post invalidate and redraw.</p>
 */
class DriveSpeedAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final DriveSpeedDialView view;

	/**
	 * Creates the animation listener for the portrait speed dial view.
	 *
	 * @param view speed dial view to update
	 */
	DriveSpeedAnimationListener(DriveSpeedDialView view) {
		this.view = view;
	}

	/**
	 * Consumes the animated speed value, updates the dial, and posts invalidate.
	 *
	 * @param animator animator delivering the speed value
	 */
	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Assumes a float animator. Only the value is stored here; postInvalidate queues the
		// redraw and, unlike invalidate, may be called from a thread other than the UI thread.
		this.view.currentSpeed = (Float) animator.getAnimatedValue();
		this.view.postInvalidate();
	}
}
