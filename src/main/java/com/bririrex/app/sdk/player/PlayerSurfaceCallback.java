/*
 * Keeps a NativeMediaPlayer attached to its surface: creation stores the holder and sets it as
 * display on an existing MediaPlayer, and destruction releases the player.
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 播放surface回调
 */
class PlayerSurfaceCallback implements SurfaceHolder.Callback {

    final NativeMediaPlayer player;
    PlayerSurfaceCallback(NativeMediaPlayer player) {
        this.player = player;
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("NativeMediaPlayerLib", "--surfaceChanged--:width-" + width + ",height-" + height + ",format:"+format);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("NativeMediaPlayerLib", "--surfaceCreated--,is hold valid:" + holder.getSurface().isValid());
        player.surfaceReady = true;
        player.surfaceHolder = holder;
        // Without a MediaPlayer yet, createMediaPlayer attaches the display later through
        // isSurfaceReady.
        if (player.mediaPlayer != null) {
            player.mediaPlayer.setDisplay(player.surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("NativeMediaPlayerLib", "--surfaceDestroyed--");
        player.surfaceReady = false;
        // releasePlayer removes this callback from the holder, so restart() or the next play()
        // must register it again.
        NativeMediaPlayer.releasePlayer(player, true);
    }

}
