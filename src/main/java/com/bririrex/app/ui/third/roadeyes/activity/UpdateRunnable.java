package com.bririrex.app.ui.third.roadeyes.activity;

/**
 * Calls HelpActivityRE.checkAppInitialized when run.
 */
class UpdateRunnable implements Runnable {
    final HelpActivityRE activity;

    UpdateRunnable(HelpActivityRE act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.checkAppInitialized();
    }
}
