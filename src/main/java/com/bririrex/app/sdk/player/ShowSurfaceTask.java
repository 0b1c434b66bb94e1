/*
 * Makes the player's SurfaceView visible again when posted to the handler during a mode switch.
 */
package com.bririrex.app.sdk.player;

import android.view.View;

/** 
 * @Description: 显示surface
 */

class ShowSurfaceTask implements Runnable {

	final TcpRtspMediaPlayer aPlayer;
	
	ShowSurfaceTask(TcpRtspMediaPlayer player) {
		aPlayer = player;
	}
	
	@Override
	public void run() {
		aPlayer.surfaceView.setVisibility(View.VISIBLE);
	}
}
