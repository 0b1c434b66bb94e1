/*
 * Walks the grid's clusters and shows or hides each marker by whether its position lies inside the
 * grid's bounds. Without Google Maps it calls updateMarker directly; with it, entries are queued
 * in pending, which is shared with FlushRunnable and CompleteRunnable run through the SdkManager
 * handler.
 */
package com.bririrex.app.sdk.cluster;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.map.model.ClusterItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.Map;

class AdapterWorker extends VRunnable {
    final AdapterTask owner;
    ArrayList<Map.Entry<GeoPoint, ClusterItem>> pending = new ArrayList<Map.Entry<GeoPoint, ClusterItem>>();

    AdapterWorker(AdapterTask owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        boolean direct = !SdkConfig.useGoogleMap;
        for (Map.Entry<GeoPoint, ClusterItem> entry : owner.grid.clusters.entrySet()) {
            // Stops once the task is finished or the grid was replaced by a newer one.
            if (!(!owner.finished && owner.grid.valid)) break;

            if (direct) {
                owner.merger.updateMarker(owner.grid.contains(entry.getValue().position), entry.getValue());
            } else {
                // Google markers are handed to the main thread in small batches
                pending.add(entry);
                // Flushes every nine entries; work blocks, polling every 20 ms, until the handler
                // has cleared pending, then pauses 80 ms.
                if (pending.size() > 8) {
                    SdkManager.getInstance().handler.post(new FlushRunnable(this));
                    while (!pending.isEmpty()) {
                        ThreadUtils.sleep(20);
                    }
                    ThreadUtils.sleep(80);
                }
            }
        }
    }

    @Override
    protected void onCleanup() {
        super.onCleanup();
        // Fewer than nine leftover entries are flushed, and the task is marked finished, on the
        // handler.
        SdkManager.getInstance().handler.post(new CompleteRunnable(this));
    }
}
