/*
 * Takes the Google map snapshot once GoogleSnapshotTask's delay ends, logging the elapsed time;
 * GoogleSnapshotCallback then hands the bitmap to the task's listener.
 */
package com.bririrex.app.sdk.map.adapter;

import com.bririrex.app.sdk.utils.Logger;

class SnapshotDelayedRunnable implements Runnable {
    final GoogleSnapshotTask task;
  
    SnapshotDelayedRunnable(GoogleSnapshotTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        Logger.debug(GoogleMapAdapter.TAG, "google_snapshot start snapshot() time: "+(System.currentTimeMillis()-task.startTime));
        task.owner.googleMap.snapshot(new GoogleSnapshotCallback(this));
    }
}
