/*
 * Callback that runs loadNearbyLocations with the corners and force flag given at construction
 * once updateState reports isCooler as true. Otherwise it shows the can_not_getlocation toast.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.phone.DefaultLevelHolder;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 简述:定位后回调
 */
class NearbyLocationCallback extends DefaultLevelHolder {
	final OnRoadNearbyHandlerView nearbyView;
	final GeoPoint startPoint;
	final GeoPoint endPoint;
	/**
	 * forceRefresh is passed through unchanged to loadNearbyLocations.
	 */
	final boolean forceRefresh;
	NearbyLocationCallback(OnRoadNearbyHandlerView nearbyView, GeoPoint begPoint, GeoPoint endPoint, boolean forceRefresh) {
		super();
		this.nearbyView = nearbyView;
		this.startPoint = begPoint;
		this.endPoint = endPoint;
		this.forceRefresh = forceRefresh;
	}
	
	@Override
	public void updateState(boolean isCooler, boolean isMax) {
		if (isCooler) {
			nearbyView.loadNearbyLocations(startPoint, endPoint, forceRefresh);
		} else {
			ToastUtils.show(R.string.can_not_getlocation);
		}
	}
}
