/*
 * Handles MediaPlayer errors for a NativeMediaPlayer: marks both states ERR, then either releases
 * and forwards to the caller's error listener or releases directly and reports event 4097.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;

import com.bririrex.app.sdk.utils.Logger;

import org.videolan.libvlc.EventHandler;

/**
 * 播放出错
 */
class PlayerErrorListener implements MediaPlayer.OnErrorListener {

    final NativeMediaPlayer player;
    PlayerErrorListener(NativeMediaPlayer player) {
        this.player = player;
    }
    @Override
    public boolean onError(MediaPlayer mp, int arg1, int arg2) {
        Logger.error("NativeMediaPlayerLib", "player err:" + arg1 + ",extra:" + arg2);
        player.state = PlayerState.PLAYER_ERR;
        player.targetState = PlayerState.PLAYER_ERR;
        if(player.errorListener != null){
            // release() moves through STOP and ends at IDLE before the listener sees the error.
            player.release();
        	player.errorListener.onError(mp, arg1, arg2);
        }else{
            NativeMediaPlayer.releasePlayer(player, true);
    	    Logger.error("NativeMediaPlayerLib", "player err:" + arg1 + ",extra:" + arg2);
    	    // Mode 0 makes later local-file play() calls return -1 without probing.
    	    PlayerConfig.hwDecodeMode = 0;
            EventHandler.getInstance().callback(4097, null);
        }
        return false;
    }

}
