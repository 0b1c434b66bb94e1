/*
 * UI-thread step that ends the cover seek bar's wait state and makes the save layout clickable
 * again.
 */
package com.bririrex.app.ui.activity;

class CoverSaveFailRunnable implements Runnable {
    final CoverSaveCallback owner;

    CoverSaveFailRunnable(CoverSaveCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        owner.activity.coverSeekBar.setWaiting(false);
        owner.activity.saveLayout.setEnabled(true);
    }
}
