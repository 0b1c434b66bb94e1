/*
 * Pushes the service's latest live state out as a reusable step task. Each step refreshes the
 * cached device when it is missing or disconnected, then sends the sensor change, the current
 * point and the queued track points, in that order. scheduleLocationUpdate keeps one instance and
 * starts it again on each update.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.service.DeviceManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VStepRunnable;

class LocationUpdateTask extends VStepRunnable {
    final TrackService service;
    DeviceManager device = SdkManager.getInstance().settingsManager;
    /**
     * Captured once when the task is built; step replaces it only when it is null or no longer
     * connected.
     */
    DeviceInfo currentTrack = device.getCurrentDevice();

    LocationUpdateTask(TrackService service, String name) {
        super(name);
        this.service = service;
    }

    @Override
    public void step() {
        if (currentTrack == null || !currentTrack.isConnected) {
            currentTrack = device.getCurrentDevice();
        }
        if (currentTrack != null) {
            service.sendTrackChange();
            service.sendCurPoint(device, currentTrack);
            service.flushPendingPoints();
        }
    }
}
