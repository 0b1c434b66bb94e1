/*
 * Passes every overlay click to the map view's cluster manager and returns true to report it
 * handled.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;

class AlbumMapModeClickListener implements OverlayClickListener {
    final AlbumMapModeView mapView;
    AlbumMapModeClickListener(AlbumMapModeView mapView) {
        this.mapView = mapView;
    }

    @Override
    public boolean onOverlayClick(MarkerOverlay overlay) {
        mapView.clusterManager.handleOverlayClick(overlay);
        return true;
    }
}
