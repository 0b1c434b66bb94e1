/*
 * Logs each MediaPlayer info event for a NativeMediaPlayer and reports buffering end as progress
 * 100; returning false marks the event as not handled.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 播放缓存进度变化
 */
class PlayerInfoListener implements MediaPlayer.OnInfoListener {

    final NativeMediaPlayer player;
    PlayerInfoListener(NativeMediaPlayer player) {
        this.player = player;
    }
    @Override
    public boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        Logger.info("NativeMediaPlayerLib", "onInfo:what:" + what + ",extra:" + extra);
        // Only the end of buffering sends progress 100.
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            Logger.info("NativeMediaPlayerLib", "media buffering start.......");
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            // Goes out as event 259 with cache_value 100, the same value PlayerBufferingListener
            // sends at 2 percent or more.
            player.relayout(100);
            Logger.info("NativeMediaPlayerLib", "media buffering end.......");
        }
        return false;
    }

}
