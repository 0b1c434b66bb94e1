/*
 * Timer job that posts a LivePlayerTimeoutRunnable to the activity's handler, so the loading view
 * check runs on that handler's thread, not on the timer thread.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

class LivePlayerTimerTask extends TimerTask {
    final LivePlayerActivity activity;

    LivePlayerTimerTask(LivePlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.handler.post(new LivePlayerTimeoutRunnable(this));
    }
}
