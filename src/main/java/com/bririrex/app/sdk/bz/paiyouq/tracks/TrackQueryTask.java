/*
 * Started by the 655361 user event. It prepares the cloud store, sends the remote ids of locally
 * synced tracks, then reloads the track range, totals and month info. If the local store is empty
 * it also fetches the recent frags.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.List;

class TrackQueryTask extends VRunnable {

    final TrackManager manager;

    TrackQueryTask(TrackManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void work() {
        manager.remoteStore.prepare();
        List<MotionTrack> localTs = manager.localStore.querySyncedTracks();
        ArrayList<Long> remoteIds = new ArrayList<Long>();
        for (MotionTrack t : localTs) {
            remoteIds.add(t.remoteSvrId);
        }
        boolean isSuccess=manager.remoteStore.syncTracks(remoteIds);
        if(isSuccess){
            for (MotionTrack t : localTs) {
                // Each local row is detached from its cloud track only after syncTracks succeeds.
                // On failure the links remain.
                manager.localStore.updateRemoteId(t.id, -1);
            }
        }
        manager.remoteStore.queryTrackRange(-1,-1);
        manager.totalInfo = manager.remoteStore.queryTotalInfo();
        manager.monthInfo = manager.remoteStore.queryMonthInfo();
        if(manager.localStore.getCount()<=0){
            manager.queryRecentFrags();
        }
    }

}
