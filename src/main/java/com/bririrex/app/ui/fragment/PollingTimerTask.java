package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.ThreadUtils;
import java.util.TimerTask;


/**
 * Assumes a 10 s period: each run adds 10000 ms to elapsed.
 */
class PollingTimerTask extends TimerTask {

    final CamerasFragment fragment;

    long elapsed = 0L;

    PollingTimerTask(CamerasFragment f) {
        this.fragment = f;
    }

    public void run() {
        this.elapsed += 10000L;
        // After 12 runs (120000 ms) the expiry check runs; if expired, the task stops before
        // scanning.
        if (this.elapsed >= 120000L) {
            boolean connected = fragment.connector.monitor.isExpired();
            if (connected) {
                fragment.onTimeout();
                return;
            }
            this.elapsed = 0L;
        }
        if (fragment.context.isActive() && fragment.context.isWifiEnabled()) {
            fragment.wifi.manager.startScan();
        }
        if (fragment.liveCamera != null) {
            ThreadUtils.sleep(3333L);
        }
        // Checked again because liveCamera may have been cleared during the 3333 ms sleep.
        if (fragment.liveCamera != null) {
            fragment.deviceManager.notifyMessage(263937, null);
        }
    }
}
