/*
 * Watches camera changes on the traces map and asks for a snapshot once a move ends at the zoom
 * prepared for the pending track; ThumbnailSaveCallback then saves the image.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.MapStatusListener;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.utils.Logger;

class ThumbnailCaptureListener implements MapStatusListener {

    final TracesActivity activity;

    ThumbnailCaptureListener(TracesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStatusChangeStart(CameraStatus cameraStatus) {
    }

    @Override
    public void onStatusChange(CameraStatus cameraStatus) {
    }

    @Override
    public void onStatusChangeFinish(CameraStatus cameraStatus) {
        // A snapshot is taken only when a track is pending, the camera settled at exactly the
        // mapRatio set by TrackMapSnapshotTask, and generation is still flagged active.
        if (activity.motionTrack == null
                || cameraStatus.getZoom() != activity.mapRatio
                || !activity.unusedFlag) {
            return;
        }

        try {
            activity.mapAdapter.snapshot(new ThumbnailSaveCallback(this));
        } catch (Exception e) {
            // Clearing both fields here lets ThumbnailGenerateTask's wait loop move on to the next
            // trace.
            Logger.debug("TracesActivity", e);
            activity.motionTrack = null;
            activity.unusedFlag = false;
        }
    }
}
