/*
 * Pushes one location snapshot into the horizontal view's marker and location display.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;

class PlayInfoUpdater implements Runnable {
    final FrameHorizontalShowView view;
    final LocationSnapshot info;

    PlayInfoUpdater(FrameHorizontalShowView view, LocationSnapshot info) {
        this.view = view;
        this.info = info;
    }

    @Override
    public void run() {
        view.markerView.updateFromTrackPoint(info);
        view.updateLocationInfo(info);
        // The marker and location info receive info even when it is null, but drive speed is
        // updated only for a non-null snapshot during non-live playback.
        if (info != null && view.mediaCtrl != null && !view.mediaCtrl.isLive()) {
            view.updateDriveSpeed(info);
        }
    }
}
