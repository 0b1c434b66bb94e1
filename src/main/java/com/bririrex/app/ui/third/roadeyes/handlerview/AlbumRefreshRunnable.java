package com.bririrex.app.ui.third.roadeyes.handlerview;

/**
 * Reloads the RoadEyes album folders; posted to the main thread.
 */
class AlbumRefreshRunnable implements Runnable {
	final AlbumPhotosModeViewRE view;

	AlbumRefreshRunnable(AlbumPhotosModeViewRE view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.refreshItems();
	}
}
