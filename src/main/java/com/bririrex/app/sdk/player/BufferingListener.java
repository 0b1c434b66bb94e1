/*
 * Turns buffering percentages from the native player into progress events through
 * IjkVideoPlayer.relayout.
 */
package com.bririrex.app.sdk.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

class BufferingListener implements IMediaPlayer.OnBufferingUpdateListener {
    final IjkVideoPlayer player;

    BufferingListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // Any value of 2 or more is reported as 100, while lower values are forwarded only during
        // playback, so 1 while stopped reports nothing.
        if (percent >= 2) {
            player.relayout(100);
        } else if ((mp != null) && mp.isPlaying())
            player.relayout(percent);

        Logger.debug("IjkMediaPlayerLib", "player --onBufferingUpdate--" + percent);
    }
}
