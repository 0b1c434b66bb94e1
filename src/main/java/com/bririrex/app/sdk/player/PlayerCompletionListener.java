/*
 * On playback end, marks the NativeMediaPlayer ended and clears its prepared and size flags; a
 * caller-set completion listener is called after the player is released, otherwise event 265 is
 * sent.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

import org.videolan.libvlc.EventHandler;

/**
 * 播放结束
 */
class PlayerCompletionListener implements MediaPlayer.OnCompletionListener {

    final NativeMediaPlayer player;
    PlayerCompletionListener(NativeMediaPlayer player) {
        this.player = player;
    }
    @Override
    public void onCompletion(MediaPlayer mp) {
        player.state = PlayerState.PLAYER_END;
        player.targetState = PlayerState.PLAYER_END;
        Logger.debug("NativeMediaPlayerLib", "player --onCompletioned--");
        // Both flags are cleared so a replay must see the prepare and size callbacks again.
        player.videoSizeKnown = false;
        player.isPrepared = false;
        if(player.completionListener != null){
            player.release();
            player.completionListener.onCompletion(player.mediaPlayer);
        }else{
            EventHandler.getInstance().callback(265, null);
        }
    }

}
