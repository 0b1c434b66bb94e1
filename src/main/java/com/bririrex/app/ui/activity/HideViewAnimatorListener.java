/*
 * Animator listener that sets the given view to GONE once the animation ends, so that at the end
 * the view leaves the layout and gives up its space.
 */
package com.bririrex.app.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideViewAnimatorListener extends AnimatorListenerAdapter {
    final ReportEditActivity activity;
    final View view;

    HideViewAnimatorListener(ReportEditActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
            view.setVisibility(View.GONE);
    }
}
