/*
 * Passes each map camera status change to the map view's cluster manager. The start and finish
 * callbacks receive their status but do nothing with it.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.cluster.MapStatusListener;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;

class AlbumMapModeDataListener implements MapStatusListener {
    final AlbumMapModeView mapView;

    AlbumMapModeDataListener(AlbumMapModeView mapView) {
        this.mapView = mapView;
    }

    @Override
    public void onStatusChange(CameraStatus cameraStatus) {
        mapView.clusterManager.onMapStatusChanged(cameraStatus);
    }

    @Override
    public void onStatusChangeStart(CameraStatus cameraStatus) {

    }

    @Override
    public void onStatusChangeFinish(CameraStatus cameraStatus) {

    }
}
