/*
 * Runs when asynchronous preparation finishes: marks the NativeMediaPlayer prepared, applies any
 * seek stored while preparing, tells the prepared listener whether the video size is known, and
 * starts playback only if it is.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

import org.videolan.libvlc.EventHandler;

class PlayerPreparedListener implements MediaPlayer.OnPreparedListener {

    final NativeMediaPlayer player;
    
    PlayerPreparedListener(NativeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Logger.debug("NativeMediaPlayerLib", "player onPrepared:");
        player.isPrepared = true;
        player.state = PlayerState.PLAYER_PREPARED;
        // 0 means no pending seek; clearing it keeps a later preparation from reusing the
        // position.
        if (player.seekPosition != 0) {
            Logger.debug("NativeMediaPlayerLib", "seek to:" + player.seekPosition);
            player.mediaPlayer.seekTo(player.seekPosition);
            player.seekPosition = 0;
        }
        Logger.debug("NativeMediaPlayerLib", "onPrepared" + " && isVideoSizeKnown = " + player.videoSizeKnown);
        if(player.preparedListener != null){
            player.preparedListener.onVideoSizeResult(player.videoSizeKnown);
        }
        // If the size is not known yet, PlayerVideoSizeListener starts playback when it arrives.
        if (player.isPrepared && player.videoSizeKnown) {
            Logger.debug("NativeMediaPlayerLib", "player start...");
            player.mediaPlayer.start();
            player.state = PlayerState.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
        }
    }
}
