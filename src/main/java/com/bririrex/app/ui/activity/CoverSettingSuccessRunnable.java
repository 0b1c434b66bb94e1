/*
 * Runs on the UI thread to take the cover seek bar out of waiting and enable the save layout
 * again.
 */
package com.bririrex.app.ui.activity;

class CoverSettingSuccessRunnable implements Runnable {
    final CoverSettingCallback owner;

    CoverSettingSuccessRunnable(CoverSettingCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.activity.coverSeekBar.setWaiting(false);
        owner.activity.saveLayout.setEnabled(true);
    }
}
