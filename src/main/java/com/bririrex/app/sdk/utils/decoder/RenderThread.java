/*
 * Drains decoded output from a MediaCodecDecoder on its own thread. Each pass handles one output
 * event, releases any real buffer with render set so it reaches the surface, and then sleeps. The
 * loop ends once the decoder is stopping or the thread is interrupted.
 */
package com.bririrex.app.sdk.utils.decoder;

import android.util.Log;

import com.bririrex.app.sdk.player.PlayerConfig;
import com.bririrex.app.sdk.utils.ThreadUtils;

class RenderThread extends Thread {
	final MediaCodecDecoder decoder;
	public RenderThread(MediaCodecDecoder decoder, String name){
		super(name);
		this.decoder = decoder;
	}
	@Override
	public void run(){
		while (!decoder.stopping && !isInterrupted()) {
			if(decoder.codec != null){
				int outIndex = decoder.handleOutput();
				if(outIndex >= 0){
					if(PlayerConfig.debugLog)	Log.d("outIndex", "rend " + outIndex+" ,size:" + decoder.pendingIndexes.size());
					decoder.codec.releaseOutputBuffer(outIndex, true);
				}				
			}		
			ThreadUtils.sleep(decoder.dequeueTimeoutUs);
		} 
	}
}
