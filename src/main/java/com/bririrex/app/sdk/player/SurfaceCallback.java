/*
 * Keeps libVLC's video output bound to the player's SurfaceView. On creation and on every size or
 * format change it detaches the previous surface and attaches the current one at the new size; on
 * destruction it detaches. The player is passed as the IVideoPlayer that libVLC calls back.
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.sdk.utils.Logger;

class SurfaceCallback implements SurfaceHolder.Callback {
    final RtspMediaPlayer player;
    SurfaceCallback(RtspMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Logger.info("RtspMediaPlayerLib", "--surfaceChanged-- Pixel format :"+format+",width:"+width+",height:"+height);
        player.vlc.detachSurface();
        player.vlc.attachSurface(holder.getSurface(), player, width, height);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Logger.info("RtspMediaPlayerLib", "--surfaceCreated--");
        player.vlc.detachSurface();
        // Creation uses the view's current size, since this callback receives no dimensions.
        player.vlc.attachSurface(holder.getSurface(), player, player.surfaceView.getWidth(), player.surfaceView.getHeight());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger.info("RtspMediaPlayerLib", "--surfaceDestroyed--");
        if (player.vlc != null) {
            player.vlc.detachSurface();
        }
    }
}
