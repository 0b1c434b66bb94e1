/*
 * Turns playback events into album updates. Event 1 carries a PlaybackFile that is copied into a
 * VideoFile, put in a thumbnail group and added to the adapter. Event 0 reloads the thumbnails,
 * and other event types are only logged.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.playback.model.PlaybackFile;
import com.bririrex.app.sdk.bz.playback.service.PlaybackListener;
import com.bririrex.app.sdk.utils.Logger;

class AlbumEventListener implements PlaybackListener {
    final AlbumThumbForCarActivity activity;

    AlbumEventListener(AlbumThumbForCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEvent(int eventType, Object obj) {
        Logger.debug("AlbumThumbForCarActivity", "eventType:" + eventType + ",obj:" + obj);
        if (eventType == 1) {
            PlaybackFile p = (PlaybackFile)obj;
            VideoFile file = new VideoFile();
            file.name = p.name;
            // startTime is scaled by 1000, e.g. 1500 becomes 1500000.
            file.createTime = p.startTime * 1000L;
            file.duration = p.duration;
            // duration is scaled the same way only when positive; zero or negative values are
            // copied unchanged, e.g. 12 becomes 12000 but -1 stays -1.
            if (p.duration > 0L) {
                file.duration = p.duration * 1000L;
            }
            // The group is assigned before the adapter receives the file.
            this.activity.assignThumbGroup(file);
            this.activity.adapter.addFile(file);
        } else if (eventType == 0) {
            this.activity.loadThumbs();
        }
    }
}
