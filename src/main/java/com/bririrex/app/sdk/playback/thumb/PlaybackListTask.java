package com.bririrex.app.sdk.playback.thumb;

import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Asks a camera for its recording list off the caller's thread.
 */
class PlaybackListTask extends VRunnable {
    final RecordFileManager manager;
    final DeviceInfo device;

    PlaybackListTask(RecordFileManager manager, DeviceInfo device) {
        super("playback_list_query");
        this.manager = manager;
        this.device = device;
    }

    @Override
    public void work() {
        manager.queryPlaybackList(device);
    }
}
