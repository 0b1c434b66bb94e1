package com.bririrex.app.ui.player;

import java.util.TimerTask;

/**
 * Runs on the Timer thread.
 */
class MapHideTimerTask extends TimerTask {
    final FrameMapView view;

    MapHideTimerTask(FrameMapView view) {
        this.view = view;
    }

    @Override
    public void run() {
        // Posting message 2 moves the popup dismissal onto mapHandler's thread.
        view.mapHandler.sendEmptyMessage(2);
    }
}
