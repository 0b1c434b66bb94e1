/*
 * Timer tick that sends empty message 2 to the activity's handler, so the periodic work runs on
 * the handler's thread rather than the timer thread.
 */
package com.bririrex.app.ui.activity;

import java.util.TimerTask;

/**
 * 轨迹界面定时任务
 */
class HandlerPingTask extends TimerTask {

    final TraceDetailActivity activity;

    HandlerPingTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.weakHandler.sendEmptyMessage(2);
    }
}
