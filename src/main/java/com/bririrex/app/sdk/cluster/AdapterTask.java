/*
 * Places the clusters of one GridCell on the map. doTask refreshes the grid's center and spans
 * from the current view, removes markers whose points are no longer cluster keys, and starts an
 * AdapterWorker that shows or hides each cluster through MarkerMergeManager.updateMarker. The
 * finished flag is shared with the worker, its posted runnables and MergeTask, which waits on it
 * before posting the next grid.
 */
package com.bririrex.app.sdk.cluster;

import android.graphics.Point;

import com.bririrex.app.sdk.bz.map.model.ClusterItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;

class AdapterTask {
    final MarkerMergeManager merger;
    boolean finished;
    GridCell grid;

    AdapterTask(MarkerMergeManager merger, GridCell grid) {
        this.merger = merger;
        finished = false;
        this.grid = grid;
    }

    public void doTask() {
        try {
            if (finished) return;

            // p1 is the view's top-right corner and p2 its bottom-left, so the differences below
            // give the visible latitude and longitude extent.
            GeoPoint p1 = merger.mapAdapter.pointToLatLng(new Point(merger.mapAdapter.getMapView().getWidth(), 0));
            GeoPoint p2 = merger.mapAdapter.pointToLatLng(new Point(0, merger.mapAdapter.getMapView().getHeight()));
            grid.center = merger.mapAdapter.getMapStatus().getCenter();
            if (p1 == null || p2 == null || grid.center == null) {
                finished = true;
                return;
            }

            grid.latSpan = p1.lat - p2.lat;
            grid.lngSpan = p1.lng - p2.lng;
            // drop markers that no longer belong to any cluster
            HashSet<GeoPoint> set = new HashSet<GeoPoint>();
            // Iterates over a copy because removeMarker deletes entries from overlayByPoint while
            // the loop runs.
            set.addAll(merger.overlayByPoint.keySet());
            for (GeoPoint key : set) {
                if (!grid.clusters.containsKey(key)) {
                    merger.removeMarker(key);
                }
            }
            createJob().start();
        } catch (Exception e) {
            // Marking finished on failure keeps MergeTask from waiting on this task.
            finished = true;
            Logger.error("VMarkerMergeMgr", "AdapterTask.doTask");
        }
    }

    VRunnable createJob() {
        return new AdapterWorker(this, "AdapterTask.doAdapterTask");
    }

    /**
     * Applies one batch, stops once the task is cancelled or the grid replaced, and always empties
     * the list, which the worker polls to know the batch was consumed.
     */
    void progressUpdate(ArrayList<Map.Entry<GeoPoint, ClusterItem>> list) {
        try {
            for (Map.Entry<GeoPoint, ClusterItem> entry : list) {
                if (finished || !grid.valid) break;

                merger.updateMarker(grid.contains(entry.getValue().position), entry.getValue());
            }
        } catch (Exception e) {
            Logger.error("VMarkerMergeMgr", "progressUpdate " + e);
        }
        list.clear();
    }
}
