package com.bririrex.app.ui.activity;

/**
 * Calls the activity's nextStep when run.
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
