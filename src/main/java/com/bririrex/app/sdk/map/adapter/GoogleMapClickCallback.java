/*
 * Forwards Google map taps to an OnMapActionListener as a new GeoPoint built from each tapped
 * LatLng; GoogleMapAdapter.setClickListener registers it.
 */
package com.bririrex.app.sdk.map.adapter;

import com.google.android.gms.maps.GoogleMap.OnMapClickListener;
import com.google.android.gms.maps.model.LatLng;
import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class GoogleMapClickCallback implements OnMapClickListener {
    final OnMapActionListener mapListener;
    final GoogleMapAdapter owner;

    GoogleMapClickCallback(GoogleMapAdapter owner,OnMapActionListener listener) {
        this.owner = owner;
        mapListener = listener;
    }

    @Override
    public void onMapClick(LatLng point) {
        mapListener.onMapClick(new GeoPoint(point));
    }
}
