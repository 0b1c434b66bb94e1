package com.bririrex.app.sdk.player;

import android.view.View;

/** 
 * @Description: 隐藏surface
 */

class HideSurfaceTask implements Runnable {

	final TcpRtspMediaPlayer aPlayer;
	
	HideSurfaceTask(TcpRtspMediaPlayer player) {
		aPlayer = player;
	}
	
	/**
	 * Posted to handler. GONE destroys the surface during a mode switch.
	 */
	@Override
	public void run() {
		aPlayer.surfaceView.setVisibility(View.GONE);
	}
}
