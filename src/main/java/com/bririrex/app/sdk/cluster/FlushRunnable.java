/*
 * Handler step that applies the worker's queued entries; clearing pending lets the worker resume.
 */
package com.bririrex.app.sdk.cluster;

class FlushRunnable implements Runnable {
    final AdapterWorker owner;

    FlushRunnable(AdapterWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.progressUpdate(owner.pending);
    }
}
