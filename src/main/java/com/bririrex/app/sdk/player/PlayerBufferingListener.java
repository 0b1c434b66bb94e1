package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 播放缓存变化
 */
class PlayerBufferingListener implements MediaPlayer.OnBufferingUpdateListener {

    final NativeMediaPlayer player;

    PlayerBufferingListener(NativeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {

        // 2 percent or more counts as enough buffer: it reports 100 and starts unless the user
        // paused. Below that, a playing player is paused and the percent is reported.
        if (percent >= 2) {
            player.relayout(100);
            if (mp != null && player.targetState == PlayerState.PLAYER_PLAYING) {
                mp.start();
            }
        } else {
            if (mp != null && mp.isPlaying()) {
                player.relayout(percent);
                mp.pause();
            }
        }

    	Logger.debug("NativeMediaPlayerLib", "player --onBufferingUpdate--" + percent);
    }
}
