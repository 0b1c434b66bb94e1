/*
 * Tries to delete each pending cloud frag and removes only those the cloud accepts, so refused
 * ones remain for the next 131841 event. The list stays locked for the whole pass, network calls
 * included.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.Iterator;

class TrackPruneTask extends VRunnable {

    final TrackManager manager;

    TrackPruneTask(TrackManager manager, String name) {
        super(name);
        this.manager = manager;
    }

    @Override
    public void work() {
        synchronized (manager.pendingFrags) {
            Iterator<Resfrag> it =
                    manager.pendingFrags.iterator();
            while (it.hasNext()) {
                Resfrag f = it.next();
                boolean isAccepted =manager.remoteStore.deleteTrack(
                        f.track.remoteSvrId);
                if (isAccepted) {
                    it.remove();
                }
            }
        }
    }
}
