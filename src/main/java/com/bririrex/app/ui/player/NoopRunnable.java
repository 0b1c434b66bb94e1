/*
 * Runnable bound to a panel whose run does nothing when posted.
 */
package com.bririrex.app.ui.player;

class NoopRunnable implements Runnable {
    final PlaybackControlPanel owner;

    NoopRunnable(PlaybackControlPanel panel) {
        this.owner = panel;
    }

    @Override
    public void run() {
    }
}
