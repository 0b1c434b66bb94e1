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
        // 701 and 702 are MediaPlayer's MEDIA_INFO_BUFFERING_START and MEDIA_INFO_BUFFERING_END.
        // Only the end sends progress 100.
        if (what == 701) {
            Logger.info("NativeMediaPlayerLib", "media buffering start.......");
        } else if (what == 702) {
            player.relayout(100);
            Logger.info("NativeMediaPlayerLib", "media buffering end.......");
        }
        return false;
    }

}
