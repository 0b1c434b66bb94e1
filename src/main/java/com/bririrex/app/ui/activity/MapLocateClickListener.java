/*
 * Re-centers the map on the track, using the center of trackBounds and a zoom level computed for
 * the map container's current width and height.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 点击重新定位
 */
class MapLocateClickListener implements View.OnClickListener {
	final OnroadDetailActivity2New activity;
	MapLocateClickListener(OnroadDetailActivity2New activity){
		this.activity = activity;
	}
	
	public void onClick(View v) {
		// With no track bounds the click does nothing; an exception from the bounds or map calls
		// is logged and the map stays where it is.
		if (activity.trackBounds != null) {
		    try {
	            GeoPoint center = activity.trackBounds.getCenter();
	            float zoom = activity.trackBounds.getZoomLevel(activity.mapContainer.getWidth(),
	                    activity.mapContainer.getHeight(), activity.trackBounds);
	            activity.mapWrapper.moveTo(center, zoom, 1);
            } catch (Exception e) {
                Logger.error("OnroadDetailActivity2New", e);
            }
			
		}
	}
}
