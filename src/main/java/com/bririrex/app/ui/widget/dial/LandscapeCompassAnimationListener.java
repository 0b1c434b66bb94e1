package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Update landscape compass using animation values.
 * <p>Input: Animation updates with new heading values.</p>
 * <p>Output: Updates the current degree and invalidates the view.</p>
 */
class LandscapeCompassAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final LandscapeCompassDialView view;

	/**
	 * Create listener for compass rotation animation.
	 * <p>Input: LandscapeCompassDialView instance.</p>
	 * <p>Output: Listener that drives smooth heading updates.</p>
	 *
	 * @param view compass dial view
	 */
	LandscapeCompassAnimationListener(LandscapeCompassDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// The cast assumes a float animator. The degree is set before onDegreeChanged, so that
		// call sees the new value; the redraw is queued last.
		this.view.currentDegree = (Float) animator.getAnimatedValue();
		this.view.onDegreeChanged();
		this.view.postInvalidate();
	}
}
