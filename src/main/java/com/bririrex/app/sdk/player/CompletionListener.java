/*
 * Handles the end of playback by marking the wrapper ended. It then either restarts a looping
 * player and posts event 265 with the file name, or releases the wrapper and hands off to the
 * completion listener the app registered.
 */
package com.bririrex.app.sdk.player;

import android.os.Bundle;

import org.videolan.libvlc.EventHandler;

import tv.danmaku.ijk.media.player.IMediaPlayer;

import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;

class CompletionListener implements IMediaPlayer.OnCompletionListener {
    final IjkVideoPlayer player;

    CompletionListener(IjkVideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        player.state = PlayerState.PLAYER_PLAYBACK_END;
        Logger.debug("IjkMediaPlayerLib", "player --onCompletioned--");
        // With no app listener the event is posted even when looping has just restarted playback
        // and set the state back to PLAYING.
        if (player.completionListener == null) {
            if (player.mediaPlayer.isLooping()) {
                player.mediaPlayer.start();
                player.state = PlayerState.PLAYER_PLAYING;
                player.lastStartTime = System.currentTimeMillis();
            }

            Bundle b = new Bundle();
            String path = FileUtils.getFileName(player.mediaPath);
            b.putString("url", path);
            Logger.debug("IjkMediaPlayerLib", "the url is end ,switch next,"
                    + "cur is:" + path);
            EventHandler.getInstance().callback(265, b);
        } else {
            // Release runs before the app listener is called, so the listener sees a wrapper
            // already in the END state with its size and flags cleared.
            player.release();
            player.completionListener.onCompletion(player.mediaPlayer);
        }
    }
}
