/*
 * On a click, puts the map view's location detail fragment into its container and animates the
 * container in if it is not already visible.
 */
package com.bririrex.app.ui.player;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.bririrex.app.R;

class MapFragmentClickListener implements View.OnClickListener {
    final FrameMapView view;

    MapFragmentClickListener(FrameMapView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        // locationReady is raised for the duration of the transaction and lowered afterwards, so a
        // click while it is true does nothing; a null detailFragment also makes the click a no-op.
        if (!view.locationReady) {
            if (view.detailFragment != null) {
                view.locationReady = true;
                FragmentManager fragmentManager = view.activity.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.location_detail_container, view.detailFragment);
                fragmentTransaction.addToBackStack(null);
                // commitAllowingStateLoss lets the replace run even after the activity has saved
                // its state, and the back-stack entry lets Back undo it.
                fragmentTransaction.commitAllowingStateLoss();
                if (view.detailContainer.getVisibility() != View.VISIBLE) {
                    view.detailContainer.setAnimation(AnimationUtils.loadAnimation(view.activity, R.anim.detail_show_animation));
                    view.detailContainer.setVisibility(View.VISIBLE);
                }
                view.locationReady = false;
            }
        }
    }
}
