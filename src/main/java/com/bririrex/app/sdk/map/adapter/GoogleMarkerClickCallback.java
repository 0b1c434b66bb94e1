/*
 * Turns Google marker taps into OverlayClickListener calls by wrapping each Marker in a new
 * MarkerOverlay. The listener's boolean goes back to the map, and
 * GoogleMapAdapter.setOverlayListener registers it.
 */
package com.bririrex.app.sdk.map.adapter;

import com.google.android.gms.maps.GoogleMap.OnMarkerClickListener;
import com.google.android.gms.maps.model.Marker;
import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;

class GoogleMarkerClickCallback implements OnMarkerClickListener {
    final OverlayClickListener markerListener;
    final GoogleMapAdapter owner;

    GoogleMarkerClickCallback(GoogleMapAdapter owner,OverlayClickListener listener) {
        this.owner = owner;
        markerListener = listener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return markerListener.onOverlayClick(new MarkerOverlay(marker));
    }
}
