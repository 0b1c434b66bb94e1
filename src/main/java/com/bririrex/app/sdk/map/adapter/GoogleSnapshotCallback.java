package com.bririrex.app.sdk.map.adapter;

import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap.SnapshotReadyCallback;
import com.bririrex.app.sdk.utils.Logger;

class GoogleSnapshotCallback implements SnapshotReadyCallback {
    final SnapshotDelayedRunnable runnable;
  
    GoogleSnapshotCallback(SnapshotDelayedRunnable runnable) {
        this.runnable = runnable;
    }
    
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        // The logged time is measured from when GoogleSnapshotTask.work started. The bitmap goes
        // straight to the task's MapLoadListener.
        Logger.debug(GoogleMapAdapter.TAG, "google_snapshot start onSnapshotReady() time: "+(System.currentTimeMillis()-runnable.task.startTime));
        runnable.task.callback.onSnapshotReady(bitmap);
    }
}
