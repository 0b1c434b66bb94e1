/*
 * Drains pendingGrids: each valid grid is clustered with mergePoints, then MergeRunnable is posted
 * to the handler once the current AdapterTask is finished. onCleanup clears mergeRunning so
 * postMerge can start another task.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

class MergeTask extends VRunnable {
    final MarkerMergeManager merger;

    MergeTask(MarkerMergeManager merger, String name) {
        super(name);
        this.merger = merger;
    }

    @Override
    public void work() {
        while (!merger.pendingGrids.isEmpty()) {
            GridCell grid = null;
            synchronized (merger.pendingGrids) {
                if (!merger.pendingGrids.isEmpty()) {
                    grid = merger.pendingGrids.removeFirst();
                }
            }
            // Skips grids cancelled by a newer postMerge.
            if (grid == null || !grid.valid) continue;

            merger.mergePoints(grid);

            // wait until the running adapter task is done before placing the new clusters
            while (merger.adapterTask != null && !merger.adapterTask.finished) {
                // Polls every 200 ms; a grid cancelled while waiting is not posted.
                ThreadUtils.sleep(200);
                if (!grid.valid) break;
            }

            if (grid.valid) {
                SdkManager.getInstance().handler.post(new MergeRunnable(this, grid));
            }
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        merger.mergeRunning = false;
    }
}
