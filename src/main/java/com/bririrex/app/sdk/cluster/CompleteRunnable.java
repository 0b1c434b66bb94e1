/*
 * Runs last on the handler: flushes entries still pending, then marks the AdapterTask finished so
 * MergeTask can continue.
 */
package com.bririrex.app.sdk.cluster;

class CompleteRunnable implements Runnable {
    final AdapterWorker owner;

    CompleteRunnable(AdapterWorker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.progressUpdate(owner.pending);
        owner.owner.finished = true;
    }
}
