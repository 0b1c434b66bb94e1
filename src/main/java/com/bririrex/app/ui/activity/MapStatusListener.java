/*
 * Redraws the share map's overlays when the camera zoom changes. zoomLevel holds the last zoom
 * seen: it is read from the map when a camera move starts and compared on each change.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.map.model.CameraStatus;

class MapStatusListener implements com.bririrex.app.sdk.cluster.MapStatusListener {
    float zoomLevel;
    final ShareEditActivity activity;

    MapStatusListener(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChangeStart(CameraStatus status) {
        if(activity.mapController.getMapStatus() != null) {
            zoomLevel = activity.mapController.getMapStatus().getZoom();
        }
    }

    @Override
    public void onStatusChange(CameraStatus status) {
        // A pan without zooming keeps the same zoom and skips the refresh. After a refresh the new
        // zoom is stored, so each distinct zoom value redraws once.
        if(status != null && zoomLevel != status.getZoom()) {
            activity.refreshMapOverlays(false);
            zoomLevel = status.getZoom();
        }
    }

    @Override
    public void onStatusChangeFinish(CameraStatus status) {

    }
}
