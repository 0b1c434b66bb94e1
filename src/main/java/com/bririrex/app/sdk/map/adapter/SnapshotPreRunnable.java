package com.bririrex.app.sdk.map.adapter;

class SnapshotPreRunnable implements Runnable {
    final GoogleSnapshotTask task;
  
    SnapshotPreRunnable(GoogleSnapshotTask task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.callback.onMapLoaded();
        // Set only after onMapLoaded returns. This releases the polling loop in
        // GoogleSnapshotTask.work.
        task.snapshotReady = true;
    }
}
