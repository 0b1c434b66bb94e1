/*
 * Reacts to native player errors by marking the wrapper failed. It then either tears the wrapper
 * down and posts event 4097, or stops and releases it and delegates to an app error listener.
 */
package com.bririrex.app.sdk.player;

import org.videolan.libvlc.EventHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

class ErrorListener implements IMediaPlayer.OnErrorListener {
    final IjkVideoPlayer player;

    ErrorListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Logger.error("IjkMediaPlayerLib", "player err:" + what + ",extra:" + extra);
        player.state = PlayerState.PLAYER_ERR;
        if (player.errorListener == null) {
            // This is the same teardown as the exception path in prepareMedia: drop the native
            // player and clear PlayerConfig.videoTrack before posting.
            player.release(true);
            Logger.error("IjkMediaPlayerLib", "player err:" + what + ",extra:" + extra);
            PlayerConfig.videoTrack = 0;
            EventHandler.getInstance().callback(4097, null);
        } else {
            player.release();
            player.errorListener.onError(mp, what, extra);
        }
        return false;
    }
}
