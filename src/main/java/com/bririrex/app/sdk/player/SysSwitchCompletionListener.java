package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

/**
 * Forwards end of media from vodPlayer to onFinish, which posts the finished file name.
 */
class SysSwitchCompletionListener implements MediaPlayer.OnCompletionListener {
    final SysSwitchPlayer owner;

    SysSwitchCompletionListener(SysSwitchPlayer owner) {
        this.owner = owner;
    }

    /**
     * Called when playback of the current media is finished.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        owner.onFinish();
    }
}
