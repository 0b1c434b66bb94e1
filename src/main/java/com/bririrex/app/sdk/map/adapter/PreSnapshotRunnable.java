/*
 * Posted to the SDK handler by SnapshotTask; fires onMapLoaded, then sets preReady to release the
 * waiting worker.
 */
package com.bririrex.app.sdk.map.adapter;

class PreSnapshotRunnable implements Runnable{
    final SnapshotTask task;

    PreSnapshotRunnable(SnapshotTask task){
        this.task = task;
    }

    @Override
    public void run(){
        task.callback.onMapLoaded();
        task.preReady = true;
    }
}
