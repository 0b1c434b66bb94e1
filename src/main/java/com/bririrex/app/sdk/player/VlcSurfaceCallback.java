/*
 * Hands each new or resized surface of TcpRtspMediaPlayer to libVLC and takes it back when the
 * surface is destroyed.
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.sdk.utils.Logger;

/** 
 * @Description: vlc surface回调
 */

class VlcSurfaceCallback implements SurfaceHolder.Callback {
	
	final TcpRtspMediaPlayer aPlayer;
	
	VlcSurfaceCallback(TcpRtspMediaPlayer player) {
		aPlayer = player;
	}


	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.debug("TcpAndRtspMediaPlayerLib", "Pixel format :" + format);
		// Uses the new surface size, while surfaceCreated uses the view's size. Both expect
		// vlcPlayer to be set, unlike surfaceDestroyed, which checks for null.
		aPlayer.vlcPlayer.attachSurface(holder.getSurface(), aPlayer, width, height);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		aPlayer.vlcPlayer.attachSurface(holder.getSurface(), aPlayer, aPlayer.surfaceView.getWidth(), aPlayer.surfaceView.getHeight());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if(aPlayer.vlcPlayer != null) {
           aPlayer.vlcPlayer.detachSurface();
        }
	}

}
