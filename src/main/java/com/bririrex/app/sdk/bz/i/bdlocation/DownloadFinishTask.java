/*
 * Runs processTrack for each finished segment of a batch for one device. onCleanup then clears the
 * service's downloadRunning flag, which lets notifyDownloadFinish accept the next batch.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.List;

class DownloadFinishTask extends VRunnable {
    final TrackService service;
    final List entries;
    final DeviceInfo track;

    DownloadFinishTask(TrackService service, String name, List entries, DeviceInfo track) {
        super(name);
        this.service = service;
        this.entries = entries;
        this.track = track;
    }

    @Override
    public void work() {
        // The raw list is cast per element; notifyDownloadFinish builds it only from TrackSegment
        // objects.
        for (TrackSegment track1 : (List<TrackSegment>) entries) {
            service.processTrack(track1, track);
        }
    }

    @Override
    protected void onCleanup() {
        service.downloadRunning = false;
    }
}
