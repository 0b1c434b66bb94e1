/*
 * Chains card animations in DriveFragment. When an animation starts, showView is made visible.
 * When it ends, hideView is animated next; if hideView is null, the near_service_panel inside
 * cardContainer is shown instead.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.bririrex.app.R;

class DriveAnimationListener implements Animation.AnimationListener {
    final DriveFragment fragment;
    final View showView;
    final View hideView;

    DriveAnimationListener(DriveFragment fragment, View showView, View hideView) {
        this.fragment = fragment;
        this.showView = showView;
        this.hideView = hideView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        showView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if(hideView != null) {
            fragment.animateCard(hideView);

        }
        else{
            fragment.cardContainer.findViewById(R.id.near_service_panel).setVisibility(View.VISIBLE);
        }
    }
}
