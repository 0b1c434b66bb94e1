package com.bririrex.app.ui.third.roadeyes.handlerview;

/**
 * Redraws the RoadEyes album folders when the album store reports a change; posted to the main
 * thread.
 */
class StoreEventRunnable implements Runnable {
	final AlbumPhotosModeViewRE view;

	StoreEventRunnable(AlbumPhotosModeViewRE view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.adapter.notifyDataSetChanged();
	}
}
