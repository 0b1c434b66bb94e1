/*
 * Redraws the activity's map markers when the camera's zoom changes, keeping the last seen zoom in
 * activity.mapZoom; camera start and finish events are ignored.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.MapStatusListener;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;

/**
 * 描述：监听地图状态变化，缩放级别改变时刷新地图标记
 */
class DownloadStateListener implements MapStatusListener {
    final OnroadTravelDetailActivity activity;

    DownloadStateListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChangeStart(CameraStatus status) {
    }

    @Override
    public void onStatusChange(CameraStatus status) {
        // Any change in the zoom value triggers a redraw, while panning at the same zoom does not.
        if(activity.mapZoom != status.getZoom()) {
            activity.addMapMarkers();
            // Written after the redraw, so activity.mapZoom still holds the previous zoom while
            // addMapMarkers runs.
            activity.mapZoom = status.getZoom();
        }
    }

    @Override
    public void onStatusChangeFinish(CameraStatus status) {
    }
}
