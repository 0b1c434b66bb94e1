/*
 * Makes a view visible and slides it up into place, animating translationY from 600 to 0 over 300
 * milliseconds with an EasingEvaluator set to a duration of 150.
 */
package com.bririrex.app.ui.handlerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

import com.bririrex.app.ui.widget.animation.EasingEvaluator;

class ViewSlideInRunnable implements Runnable {
	final View view;
	final ShareScrollRunnable host;

	ViewSlideInRunnable(ShareScrollRunnable host, View view) {
		this.host = host;
		this.view = view;
	}

	@Override
	public void run() {
		// Made visible before the animation starts, so the view shows while it slides.
		view.setVisibility(View.VISIBLE);
		ValueAnimator anim = ObjectAnimator.ofFloat(view, "translationY",
				new float[] { 600f, 0f });
		anim.setDuration(300);
		EasingEvaluator bLinear = new EasingEvaluator();
		bLinear.setDuration(150f);
		anim.setEvaluator(bLinear);
		anim.start();
	}
}
