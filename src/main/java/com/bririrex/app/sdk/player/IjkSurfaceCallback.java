/*
 * Keeps an IjkVideoPlayer in step with its SurfaceHolder: creation marks the surface ready, stores
 * the holder and sets it as display on the media player when one exists, and destruction clears
 * the flag and releases the player. Size and format changes are only logged.
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.sdk.utils.Logger;

/**
 * 播放surface回调
 */
class IjkSurfaceCallback implements SurfaceHolder.Callback {

    final IjkVideoPlayer player;
    IjkSurfaceCallback(IjkVideoPlayer player) {
        this.player = player;
    }
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.debug("IjkMediaPlayerLib", "--surfaceChanged--:width-" + width + ",height-" + height + ",format:"+format);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.debug("IjkMediaPlayerLib", "--surfaceCreated--,is hold valid:" + holder.getSurface().isValid());
        player.surfaceReady = true;
        player.surfaceHolder = holder;
        if (player.mediaPlayer != null) {
            Logger.debug("IjkMediaPlayerLib", "set display when surfaceCreated.");
            player.mediaPlayer.setDisplay(player.surfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.debug("IjkMediaPlayerLib", "--surfaceDestroyed--");
        player.surfaceReady = false;
        // The flag is cleared before release, so the player is already marked as having no surface
        // while it is released.
        player.release();
    }

}
