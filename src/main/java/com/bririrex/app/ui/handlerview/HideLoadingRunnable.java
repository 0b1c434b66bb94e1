/*
 * Posted step that hides the view's overlayView and then calls setMapActive(false), in that order.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

/**
 * 简述:等待执行关闭loading
 */
class HideLoadingRunnable implements Runnable {
	final OnRoadNearbyHandlerView nearbyView;
	HideLoadingRunnable(OnRoadNearbyHandlerView nearbyView) {
		super();
		this.nearbyView = nearbyView;
	}
	
	@Override
	public void run() {
		nearbyView.overlayView.setVisibility(View.GONE);
		nearbyView.setMapActive(false);
	}
}
