package com.bririrex.app.sdk.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Forwards end of media from an IjkVideoPlayer to the owner's onFinish, which posts the finished
 * file name.
 */
class IjkCompletionListener implements IMediaPlayer.OnCompletionListener {
    final IjkSwitchPlayer owner;

    IjkCompletionListener(IjkSwitchPlayer owner) {
        this.owner = owner;
    }

    /**
     * Called when playback of the current media is finished.
     *
     * @param mp The MediaPlayer that reached the end of the file
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        owner.onFinish();
    }
}
