/*
 * Timer task that measures download speed from total received bytes and stores it on the
 * controller as a formatted size per second. The first run only records a baseline, since rxBytes
 * is still 0. E.g. 500000 new bytes over 2000 ms gives 250000 per second. It cancels the timer
 * once the panel is hidden.
 */
package com.bririrex.app.ui.player;

import android.net.TrafficStats;

import com.bririrex.app.sdk.utils.FileUtils;

import java.util.TimerTask;

class TrafficSpeedTask extends TimerTask {
    final LiveMediaController controller;

    TrafficSpeedTask(LiveMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        long rx = TrafficStats.getTotalRxBytes();
        long time = System.currentTimeMillis();
        if(0L != controller.rxBytes){
            long diff = time - controller.rxTime;
            // A zero or negative interval is replaced by 2000 ms to avoid dividing by zero.
            if(diff <= 0){
                diff = 2000;
            }
            controller.speed = FileUtils.formatSize((rx-controller.rxBytes)*1000/diff)+"/S";
        }
        controller.rxBytes = rx;
        controller.rxTime = time;
        if(!controller.isShowing() && controller.rxTimer != null){
            controller.rxTimer.cancel();
            controller.rxTimer = null;
        }
    }

}
