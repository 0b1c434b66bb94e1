/*
 * Holds one shared timer that fires the live broadcast task after a one-second delay and then
 * every SyncConstants.LIVE_PERIOD.
 */
package com.bririrex.app.ui.service;

import com.bririrex.app.sdk.sync.SyncConstants;
import com.bririrex.app.sdk.utils.NamedTimer;

import java.util.TimerTask;

public class LiveBroadcastTimer {
    private static long intervalMs = 1000;
    public static NamedTimer liveTimer;

    public static void start() {
        TimerTask task = new LiveBroadcastTask();
        // Stopping any earlier timer first keeps repeated start calls from leaving two timers
        // broadcasting at once.
        stop();
        liveTimer = new NamedTimer("broadcast_ui_process_live_timer");
        liveTimer.schedule(task, intervalMs, SyncConstants.LIVE_PERIOD);
    }

    public static void stop() {
        if (liveTimer != null) {
            liveTimer.cancel();
            liveTimer = null;
        }
    }
}
