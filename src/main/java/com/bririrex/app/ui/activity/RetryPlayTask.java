/*
 * Restarts playback on the VOD screen after a failed attempt.
 */
package com.bririrex.app.ui.activity;

class RetryPlayTask implements Runnable {
    final VodPlayerListener listener;

    RetryPlayTask(VodPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.livePlayer.stop();
        // The player is stopped first, then play is called again with the same device id and URL.
        listener.activity.livePlayer.play(listener.activity.vodDevice.deviceCId, listener.activity.vodDevice.rtmpUrl);
    }

}
