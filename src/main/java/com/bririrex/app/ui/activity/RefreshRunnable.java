package com.bririrex.app.ui.activity;

/**
 * Calls the activity's updateTipIcons each time it runs.
 */
class RefreshRunnable implements Runnable{

    final SlideSettingActivity  activity;

    RefreshRunnable(SlideSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.updateTipIcons();
    }
}
