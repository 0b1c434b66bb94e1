/*
 * Hands a merged grid to scheduleMerge when the handler runs it, logging any exception instead of
 * letting it escape run.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.utils.Logger;

class MergeRunnable implements Runnable {
    final MergeTask task;
    final GridCell grid;

    MergeRunnable(MergeTask task, GridCell grid) {
        this.task = task;
        this.grid = grid;
    }

    @Override
    public void run() {
        try {
            task.merger.scheduleMerge(grid);
        } catch (Exception e) {
            Logger.error("VMarkerMergeMgr", "startMergeTask " + e);
        }
    }
}
