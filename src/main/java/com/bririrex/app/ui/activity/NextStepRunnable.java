/*
 * Lets checkLaunchTarget be posted or scheduled as a Runnable on the splash activity.
 */
package com.bririrex.app.ui.activity;

/**
 * Calls the activity's checkLaunchTarget when run.
 */
class NextStepRunnable implements Runnable {
    final SplashActivity  activity;

    NextStepRunnable(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkLaunchTarget();
    }
}
