package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

/**
 * Used for vodPlayer instances other than IjkVideoPlayer. It forwards end of media to onFinish.
 */
class SysCompletionListener implements MediaPlayer.OnCompletionListener {
    final IjkSwitchPlayer owner;

    SysCompletionListener(IjkSwitchPlayer owner) {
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
