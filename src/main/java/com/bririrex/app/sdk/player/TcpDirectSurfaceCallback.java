/*
 * Keeps TcpDirectMediaPlayer in step with its surface. The changed size becomes the drawing
 * rectangle, a created surface is marked valid and handed to a hardware decoder, and a destroyed
 * surface stops playback through release().
 */
package com.bririrex.app.sdk.player;

import android.view.SurfaceHolder;

import com.bririrex.app.sdk.utils.Logger;

/** 
 * @Description: tcp直播流surface回调
 */

class TcpDirectSurfaceCallback implements SurfaceHolder.Callback {
	
	final TcpDirectMediaPlayer aPlayer;
	
	TcpDirectSurfaceCallback(TcpDirectMediaPlayer player) {
		aPlayer = player;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.debug("TcpDirectMediaPlayer", "--surfaceChanged--:width-" + width + ",height-"+ height+ ",format:"+format+"surfaceView.getWidth():"+aPlayer.surfaceView.getWidth()+",surfaceView.getHeight():"+aPlayer.surfaceView.getHeight());
		// surfaceRect covers the whole new surface, from 0,0 to width,height.
		aPlayer.surfaceRect.set(0, 0, width, height);
		aPlayer.refreshPending = false;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.debug("TcpDirectMediaPlayer", "--surfaceCreated--");
		aPlayer.surfaceValid = true;
		if (aPlayer.decoder != null) {
			if (aPlayer.decoder.isHwDecode())
				aPlayer.decoder.setSurface(holder.getSurface());
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		aPlayer.surfaceValid = false;
		Logger.debug("TcpDirectMediaPlayer", "--surfaceDestroyed--");
		// Unlike TcpSurfaceCallback, losing the surface here ends the whole session, not just the
		// drawing.
		aPlayer.release();
	}
}
