/*
 * Runnable that stamps the surface view's play time with the current wall-clock time in
 * milliseconds.
 */
package com.bririrex.app.ui.player;

class PlayTimeSetter implements Runnable {
    final FrameSurfaceView view;

    PlayTimeSetter(FrameSurfaceView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.setPlayTime(System.currentTimeMillis());
    }
}
