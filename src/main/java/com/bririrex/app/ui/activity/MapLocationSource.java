/*
 * Feeds location fixes to a Google Maps layer through the LocationSource contract: the map
 * registers a listener on activate and clears it on deactivate. Updates that arrive while paused
 * or with no listener are dropped, not queued.
 */
package com.bririrex.app.ui.activity;

import android.location.Location;

import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.LocationSource.OnLocationChangedListener;

public class MapLocationSource implements LocationSource{
	private OnLocationChangedListener listener;
	private boolean paused;
	@Override
	public void activate(OnLocationChangedListener listener) {
		this.listener = listener;
	}

	@Override
	public void deactivate() {
		listener = null;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}
	public void onLocationUpdate(Location location) {
		if(listener != null) {
			if(!paused) {
				listener.onLocationChanged(location);
			}
		}
		
	}
}
