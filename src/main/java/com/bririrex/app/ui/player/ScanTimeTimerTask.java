/*
 * Timer task that, on each run, posts a ScanTimeUpdater to the application's main handler, so the
 * scan-time label is changed on that handler's thread.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.VApplication;

import java.util.TimerTask;

class ScanTimeTimerTask extends TimerTask {
    final RemoteFrameHorizontalShowView view;

    ScanTimeTimerTask(RemoteFrameHorizontalShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        VApplication.getInstance().mainHandler.post(new ScanTimeUpdater(this));
    }
}
