package com.bririrex.app.ui.widget.dial;

import android.animation.ValueAnimator;

/**
 * Handles smooth ValueAnimator transitions for the compass dial.
 * Applies animated azimuth values and triggers redraws.
 *
 * <p>Input: Animation ticks from ValueAnimator.</p>
 * <p>Output: Azimuth update followed by {@link CompassDialView#postInvalidate()}.</p>
 */
class CompassDialAnimationListener implements ValueAnimator.AnimatorUpdateListener {
	final CompassDialView view;

	CompassDialAnimationListener(CompassDialView view) {
		this.view = view;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator) {
		// Assumes the animator was built over float values; any other value type fails this cast.
		// The degree is stored before onDegreeChanged runs, so that call sees the new value.
		this.view.currentDegree = (Float) animator.getAnimatedValue();
		this.view.onDegreeChanged();
		this.view.postInvalidate();
	}
}
