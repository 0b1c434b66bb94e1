package com.bririrex.app.ui.activity;

class RetryPlayTask implements Runnable {
    final VodPlayerListener listener;

    RetryPlayTask(VodPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Stops the current stream before playing the same device id and RTMP URL again.
        listener.activity.player.stop();
        listener.activity.player.play(listener.activity.device.deviceCId, listener.activity.device.rtmpUrl);
    }

}
