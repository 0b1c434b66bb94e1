/*
 * A TimerTask that passes each tick of the timer to its LiveManager's remind method, which holds
 * all the reminder logic.
 */
package com.bririrex.app.sdk.bz.live;

import java.util.TimerTask;

/**
 * 流量提醒定时任务
 */
class LiveRemindTask extends TimerTask {
    final LiveManager manager;

    LiveRemindTask(LiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.remind();
    }
}
