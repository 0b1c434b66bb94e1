/*
 * Starts a live TCP stream for TcpRtspMediaPlayer off the caller's thread. It tears down any
 * earlier session, hands the surface to a hardware decoder, wires the decoder into the playback
 * controller, starts the controller and a decode thread, and then marks the player as preparing.
 */
package com.bririrex.app.sdk.player;

import android.os.AsyncTask;

import com.bririrex.app.sdk.g.e.PlayUrl;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.decoder.DecoderThread;

import org.videolan.libvlc.EventHandler;

/** 
 * @Description: 发送播放指令任务
 */

class PrepareMediaTask extends AsyncTask<Object, Void, Void>{

	final TcpRtspMediaPlayer aPlayer;
	final PlayUrl mediaUrl;
	
	PrepareMediaTask(TcpRtspMediaPlayer player, PlayUrl url) {
		aPlayer = player;
		mediaUrl = url;
	}
	
	@Override
	protected Void doInBackground(Object... args) {
		try {
			// release() resets state to idle, so the preparing state is set only at the end, after
			// everything has started.
			aPlayer.release();
			if (aPlayer.decoder != null && aPlayer.decoder.isHwDecode()) {
				Logger.debug("TcpAndRtspMediaPlayerLib", "@@@@@@@@@@@@ surface is valid:" + aPlayer.surfaceView.getHolder().getSurface().isValid());
				aPlayer.decoder.setSurface(aPlayer.surfaceView.getHolder().getSurface());
			}
			aPlayer.playbackController.setDataHandler(new AVDataHandler(aPlayer.decoder));
			aPlayer.playbackController.setPlayUrl(mediaUrl);
			aPlayer.playbackController.start();
			aPlayer.decodeThread = new DecoderThread("decode_thread", aPlayer.decoder);
			aPlayer.decodeThread.setPriority(Thread.MAX_PRIORITY);
			aPlayer.decodeThread.start();
			aPlayer.state = PlayerState.PLAYER_PREPARING;
		}catch (Exception e) {
			aPlayer.release();
			Logger.logException("TcpAndRtspMediaPlayerLib", e);
			EventHandler.getInstance().callback(4097, null);
		}
		return null;
	}
}
