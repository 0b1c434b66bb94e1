/*
 * Animator update listener that copies each animated int value into the height of the given view's
 * layout params, so the view resizes frame by frame.
 */
package com.bririrex.app.ui.activity;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ReportEditActivity activity;
    final View view;

    HeightAnimatorUpdateListener(ReportEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The animator must produce Integer values, as ValueAnimator.ofInt does; a Float value
        // would fail this cast.
        int val = (int)valueAnimator.getAnimatedValue();
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = val;
        view.setLayoutParams(params);
    }
}
