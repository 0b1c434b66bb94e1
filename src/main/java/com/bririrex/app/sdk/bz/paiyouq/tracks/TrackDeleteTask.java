/*
 * Deletes a track on the cloud off the main thread. In every case it posts message 1052673 with a
 * TrackOptResult holding the track. The result is 0 after the cloud accepts the delete and the
 * totals are reloaded, 1 when the cloud refuses, and 4 when no network is available.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackOptResult;
import com.bririrex.app.sdk.utils.VRunnable;

class TrackDeleteTask extends VRunnable {

    final TrackManager    manager;
    final Resfrag fa;

    TrackDeleteTask(TrackManager tm, String name,final Resfrag fa) {
        super(name);
        this.manager = tm;
        this.fa = fa;
    }

    @Override
    public void work() {
        TrackOptResult ptr = new TrackOptResult();
        if (SdkManager.getInstance().taskManager.isNetworkAvailable()) {
            // Any local row was already marked deleted by TrackManager.deleteTrack before this
            // task was started.
            boolean isAccepted =manager.remoteStore.deleteTrack(
                    fa.track.remoteSvrId);
            if (isAccepted) {
                // the totals and day scores the drive score shows, without the deleted track
                manager.totalInfo = manager.remoteStore.queryTotalInfo();
                manager.monthInfo = manager.remoteStore.queryMonthInfo();
                ptr.result = 0;
                ptr.track = fa.track;
                manager.notifyMessage(1052673, ptr);
            } else {
                ptr.result = 1;
                ptr.track = fa.track;
                manager.notifyMessage(1052673, ptr);
            }
        } else {
            ptr.result = 4;
            ptr.track = fa.track;
            manager.notifyMessage(1052673, ptr);
        }
    }
}
