/*
 * TimerTask that adds 10000 ms to its own counter on each run. Once 120000 ms have built up, it
 * stops the fragment's connect timer if the account is connected, and otherwise resets the
 * counter. Each run also refreshes WiFi while the activity is resumed and WiFi is enabled. When a
 * device is playing, it also waits 3333 ms and then notifies message 263937.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.utils.ThreadUtils;
import java.util.TimerTask;


class PollingTimerTask extends TimerTask {

    final CamerasFragment fragment;

    long elapsed = 0L;

    PollingTimerTask(CamerasFragment f) {
        this.fragment = f;
    }

    public void run() {
        this.elapsed += 10000L;
        // For example, the twelfth run reaches 120000 and checks the connection; if it is not
        // connected, the count restarts at 0 and the run goes on.
        if (this.elapsed >= 120000L) {
            boolean connected = fragment.accountUser.isConnectedToDevice();
            if (connected) {
                fragment.stopConnectTimer();
                // Returning here skips the WiFi refresh and the notify on this final run.
                return;
            }
            this.elapsed = 0L;
        }
        if (fragment.mainActivity.isResumed() && fragment.accountUser.isWifiEnabled()) {
            fragment.accountUser.wifiHelper.refresh();
        }
        if (fragment.playDevice != null) {
            ThreadUtils.sleep(3333L);
        }
        // Checked again because playDevice may have been cleared during the 3333 ms sleep.
        if (fragment.playDevice != null) {
            fragment.deviceManager.notifyMessage(263937, null);
        }
    }
}
