/*
 * TimerTask that, on each run from its timer thread, sends empty message 0 to the activity's
 * weakHandler.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

class RefreshTimerTask extends TimerTask{
    final TraceDetailActivity activity;

    RefreshTimerTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.weakHandler.sendEmptyMessage(0);
    }
}
