/*
 * After a seek finishes, restarts the native player if the wrapper expects playback but the native
 * player is not running.
 */
package com.bririrex.app.sdk.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

class SeekCompleteListener implements IMediaPlayer.OnSeekCompleteListener {
    final IjkVideoPlayer player;

    SeekCompleteListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        Logger.debug("IjkMediaPlayerLib", "onSeekComplete");
        if (player.state == PlayerState.PLAYER_PLAYING && !player.mediaPlayer.isPlaying()) {
            Logger.debug("IjkMediaPlayerLib", "onSeekComplete do start");
            player.mediaPlayer.start();
            // Refreshing lastStartTime restarts VideoSizeListener's 100 ms wait before it retries
            // a start.
            player.lastStartTime = System.currentTimeMillis();
        }
    }
}
