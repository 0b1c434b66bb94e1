/*
 * Runs tear-down when a closing animation ends. It pops the top back-stack entry if there is one,
 * then empties the container and hides it.
 */
package com.bririrex.app.ui.fragment;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bririrex.app.sdk.utils.Logger;

public class FragmentCloseExitAnimListener implements Animation.AnimationListener{
    FragmentManager fragmentManager;
    ViewGroup container;
    public FragmentCloseExitAnimListener(FragmentManager fragmentManager,ViewGroup container) {
        this.container = container;
        this.fragmentManager = fragmentManager;
    }
    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // Any exception from the pop or the view calls is logged, so it does not escape the
        // animation callback.
        try {
            // With an empty back stack the pop is skipped, but the container is still cleared and
            // hidden.
            if (fragmentManager.getBackStackEntryCount() > 0) {
                fragmentManager.popBackStack();
            }
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }catch(Exception e) {
            Logger.logException("FragmentCloseExitAnimListener", e);
        }
    }
}
