/*
 * Wraps one call to loadTrackFiles for one device in a named VRunnable; onDeviceConnected creates
 * and starts a new one for each connection.
 */
package com.bririrex.app.sdk.bz.i.bdlocation;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VRunnable;

class ConnectedTask extends VRunnable {
    final TrackService service;
    final DeviceInfo track;

    ConnectedTask(TrackService service, String name, DeviceInfo track) {
        super(name);
        this.service = service;
        this.track = track;
    }

    @Override
    public void work() {
        service.loadTrackFiles(track);
    }

}
