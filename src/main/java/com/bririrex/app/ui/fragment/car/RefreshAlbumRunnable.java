/*
 * Reapplies the album fragment's current mode through setMode, but only while the fragment is
 * visible; the log line is written either way.
 */
package com.bririrex.app.ui.fragment.car;

import com.bririrex.app.sdk.utils.Logger;

class RefreshAlbumRunnable implements Runnable{
	final AlbumFragment4Car fragment;

	RefreshAlbumRunnable(AlbumFragment4Car fragment){
		this.fragment = fragment;
	}

	@Override
	public void run() {
		Logger.log("AlbumFragment", "refreshUiRunnable updateAlbumMode");
		if (fragment.visible) {
			fragment.setMode(fragment.mode);
		}
	}
}
