/*
 * Delayed retry step for the live player. If a player exists it is stopped, then it plays the
 * device's stream again using deviceCId and rtmpUrl.
 */
package com.bririrex.app.ui.activity;

class RetryPlayRunnable implements Runnable {
    final LivePlayingListener listener;

    RetryPlayRunnable(LivePlayingListener listener) {
        this.listener = listener;
    }

    public void run() {
        if (this.listener.activity.livePlayer != null) {
            this.listener.activity.livePlayer.stop();
            this.listener.activity.livePlayer.play(this.listener.activity.vodDevice.deviceCId, this.listener.activity.vodDevice.rtmpUrl);
        }

    }
}
