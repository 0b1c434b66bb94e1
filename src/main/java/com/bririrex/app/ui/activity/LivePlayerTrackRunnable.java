/*
 * Applies one playback position update to the live player views. It first updates GPS mode for the
 * current segment. With a snapshot, that snapshot goes to the info, map and data views. Without
 * one, playTime goes to the same views, but only when keepPlayTime is false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;

class LivePlayerTrackRunnable implements Runnable {
    final LivePlayerActivity activity;
    final boolean keepPlayTime;
    final LocationSnapshot liveData;
    final long playTime;

    LivePlayerTrackRunnable(LivePlayerActivity activity2, boolean z, LocationSnapshot locationSnapshot, long j) {
        activity = activity2;
        keepPlayTime = z;
        liveData = locationSnapshot;
        playTime = j;
    }

    @Override
    public void run() {
        activity.updateGpsMode(keepPlayTime, activity.currentSegment);
        if (liveData != null) {
            activity.infoView.onSpeedData(liveData);
            activity.mapView.setLocationSnapshot(liveData);
            activity.dataView.updateLocation(liveData);
        } else if (!keepPlayTime) {
            activity.infoView.setPlayTime(playTime);
            activity.mapView.setPlayTime(playTime);
            activity.dataView.setPlayTime(playTime);
        }
    }
}
