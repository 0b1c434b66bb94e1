/*
 * Tracks the live-mode surface for TcpRtspMediaPlayer: its size becomes the frame drawing
 * rectangle, and its validity gates FrameRefreshThread.
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.sdk.utils.Logger;

/** 
 * @Description: tcp surface回调
 */

class TcpSurfaceCallback implements SurfaceHolder.Callback {
	
	final TcpRtspMediaPlayer aPlayer;
	
	TcpSurfaceCallback(TcpRtspMediaPlayer player) {
		aPlayer = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.debug("TcpAndRtspMediaPlayerLib", "-tcp-surfaceChanged--:width-" + width + ",height-"+ height+ ",format:"+format);
		aPlayer.surfaceRect.set(0, 0, width, height);
		// Clearing refreshPending ends the passes that FrameRefreshThread skips while a refresh is
		// pending.
		aPlayer.refreshPending = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		aPlayer.surfaceValid = true;
		// Expects decoder to be set before the surface is created.
		if (aPlayer.decoder.isHwDecode())
			aPlayer.decoder.setSurface(holder.getSurface());
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only marks the surface invalid; the stream keeps running, and FrameRefreshThread stops
		// drawing.
		aPlayer.surfaceValid = false;
	}
}
