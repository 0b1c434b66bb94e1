/*
 * Shows the splash progress layout, sets its maximum to 100 and starts the progress timer.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class ShowProgressRunnable implements Runnable{

    final SplashActivity  activity;

    ShowProgressRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // progressStarted turns later runs into no-ops, so a second run does not start another
        // timer.
        if (activity.progressStarted){
            return;
        }

        activity.progressStarted = true;
        activity.progressLayout.setVisibility(View.VISIBLE);
        activity.progressView.setMaxProgress(100);
        activity.startProgressTimer();
    }
}
