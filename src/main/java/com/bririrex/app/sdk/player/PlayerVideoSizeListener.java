/*
 * Records the video size reported by MediaPlayer and starts playback if preparation has already
 * finished, mirroring the start in PlayerPreparedListener.
 */
package com.bririrex.app.sdk.player;

import android.media.MediaPlayer;
import android.util.Log;

import com.bririrex.app.sdk.utils.Logger;

import org.videolan.libvlc.EventHandler;

/**
 * 分别率改变
 */
class PlayerVideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    final NativeMediaPlayer player;
    PlayerVideoSizeListener(NativeMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        // A zero width or height keeps the previous size, which is 0 after a release, yet still
        // marks the size as known.
        if (width == 0 || height == 0) {
            Log.e("NativeMediaPlayerLib", "player invalid video width(" + width + ") or height(" + height + ")");
        } else {
            Log.v("NativeMediaPlayerLib", "player vvideo width(" + width + ") or height(" + height + ")");
            player.videoWidth = width;
            player.videoHeight = height;
            player.visibleWidth = width;
            player.visibleHeight = height;
        }
        player.videoSizeKnown = true;
        player.requestLayout();
        // isPrepared is cleared after starting so a later size change does not call start() again.
        if (player.isPrepared && player.videoSizeKnown) {
            player.mediaPlayer.start();
            Logger.debug("NativeMediaPlayerLib", "player start...");
            player.state = PlayerState.PLAYER_PLAYING;
            EventHandler.getInstance().callback(260, null);
            player.isPrepared = false;
        } 
    }
    
}
