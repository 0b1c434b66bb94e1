/*
 * Hides the map view's photo panel whenever the map or a marker is clicked. Marker clicks return
 * false, whereas the overlay click listener returns true.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class AlbumMapModeHideListener implements OnMapActionListener {
    final AlbumMapModeView mapView;

    AlbumMapModeHideListener(AlbumMapModeView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onMarkerClick(Object ol) {
        mapView.rootView.setVisibility(View.GONE);
        return false;
    }

    @Override
    public void onMapClick(GeoPoint p) {
        mapView.rootView.setVisibility(View.GONE);
    }
}
