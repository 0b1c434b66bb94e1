/*
 * Posted to the UI thread to have the cover activity rebuild its seek bar through setupSeekBar.
 */
package com.bririrex.app.ui.activity;

class CoverSaveRefreshRunnable implements Runnable {
    final CoverSaveCallback owner;

    CoverSaveRefreshRunnable(CoverSaveCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.activity.setupSeekBar();
    }
}
