/*
 * Recentres the offline map on the user's position when clicked, and does nothing until the map
 * exists.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class GoogleMapOfflineClickListener implements View.OnClickListener {
	final GoogleMapOfflineActivity activity;

	GoogleMapOfflineClickListener(GoogleMapOfflineActivity googlemapofflineactivity) {
		activity = googlemapofflineactivity;
	}

	@Override
	public void onClick(View v) {
		if (activity.map != null) {
			activity.readMyLocation();
			activity.moveMapTo(activity.latLng, -1F);
		}
	}
}
