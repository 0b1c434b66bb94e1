/*
 * Receives the camera status when a camera change starts, during it, and when it finishes.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.bz.map.model.CameraStatus;

public interface MapStatusListener {
    void onStatusChangeStart(CameraStatus status);

    void onStatusChange(CameraStatus status);

    void onStatusChangeFinish(CameraStatus status);
}
