package com.bririrex.app.sdk.map.adapter;

class SnapshotPreRunnable implements Runnable {
    final SnapshotTask2 task;
  
    SnapshotPreRunnable(SnapshotTask2 task) {
        this.task = task;
    }
    
    @Override
    public void run() {
        task.callback.onMapLoaded();
        // Set only after onMapLoaded returns. This releases the polling loop in
        // SnapshotTask2.work.
        task.snapshotReady = true;
    }
}
