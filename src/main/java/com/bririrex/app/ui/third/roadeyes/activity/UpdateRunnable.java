/*
 * Wraps the help screen's version-info refresh so it can be passed wherever a Runnable is taken.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

/**
 * Calls HelpActivityRE.updateVersionInfo when run.
 */
class UpdateRunnable implements Runnable {
    final HelpActivityRE activity;

    UpdateRunnable(HelpActivityRE act) {
        activity = act;
    }

    @Override
    public void run() {
        activity.updateVersionInfo();
    }
}
