/*
 * When the map or a marker is clicked while the handler view is shown, this dismisses the nearby
 * overlays. It hides the location strip and the event card, clears any selected marker with a
 * refresh, and then releases the map.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class NearbyDismissCallback implements OnMapActionListener {
    final OnRoadNearbyHandlerView view;

    NearbyDismissCallback(OnRoadNearbyHandlerView view) {
        this.view = view;
    }

    @Override
    public boolean onMarkerClick(Object handle) {
        if (view.isShown()) {
            view.overlayView.setVisibility(View.GONE);
            view.showEventCard(false, null);
            if (view.selectedDevice != null) {
                view.selectedDevice = null;
                // A refresh runs only when a selection existed, because the marker manager draws a
                // marker as selected by comparing it with selectedDevice.
                view.runPendingRefresh();
            }
            view.releaseMap();
        }
        // Returning false means the marker click is not reported as handled.
        return false;
    }

    @Override
    public void onMapClick(GeoPoint center) {
        if (view.isShown()) {
            view.overlayView.setVisibility(View.GONE);
            view.showEventCard(false, null);
            if (view.selectedDevice != null) {
                view.selectedDevice = null;
                view.runPendingRefresh();
            }
            view.releaseMap();
        }
    }
}
