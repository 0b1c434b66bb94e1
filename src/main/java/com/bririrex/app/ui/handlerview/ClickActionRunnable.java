/*
 * Posted work that hands a view to the MarkerOverlay stored in that view's own tag.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.utils.Logger;

class ClickActionRunnable implements Runnable {
	final OnRoadNearbyHandlerView nearbyView;
	final View targetView;
	ClickActionRunnable(OnRoadNearbyHandlerView nearbyView, View targetView) {
		super();
		this.nearbyView = nearbyView;
		this.targetView = targetView;
	}
	@SuppressWarnings("rawtypes")
	@Override
	public void run() {
		// A null tag, or a tag that is not a MarkerOverlay, throws here and is only logged, so the
		// view is not attached.
		try {
			((MarkerOverlay) targetView.getTag()).setView(targetView);
		} catch (Exception e) {
			Logger.error("OnRoadNearbyHandlerView", e);
		}
	}
}
