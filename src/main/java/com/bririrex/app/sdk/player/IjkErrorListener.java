package com.bririrex.app.sdk.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Attached only when vodPlayer is an IjkVideoPlayer. Every error, whatever what and extra are,
 * triggers the same soft-decode fallback.
 */
class IjkErrorListener implements IMediaPlayer.OnErrorListener{
    final IjkSwitchPlayer owner;

    IjkErrorListener(IjkSwitchPlayer owner) {
        this.owner = owner;
    }

    /**
     * Called to indicate an error; falls back to soft decoding.
     *
     * @param mp    The MediaPlayer the error pertains to
     * @param what  the type of error that has occurred
     * @param extra an extra code, specific to the error
     * @return always true, the error is handled here
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        owner.fallbackToSoftDecode();
        return true;
    }
}
