/*
 * Runnable that asks the panel to update its mode label each time it runs.
 */
package com.bririrex.app.ui.player;

class RefreshRunnable implements Runnable {
    final PlaybackControlPanel owner;

    RefreshRunnable(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void run() {
        owner.updateModeLabel();
    }
}
