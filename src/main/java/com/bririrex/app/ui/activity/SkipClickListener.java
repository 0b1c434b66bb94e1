package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Calls checkLaunchTarget directly, without waiting for the init loop.
 */
class SkipClickListener implements View.OnClickListener {

    final SplashActivity  activity;

    SkipClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.checkLaunchTarget();
    }
}
