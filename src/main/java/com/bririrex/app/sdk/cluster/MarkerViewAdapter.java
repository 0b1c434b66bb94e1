/*
 * Supplies marker views: createView receives a cached or recycled view or null, bindView is called
 * for a clicked cluster, and onMarkerChanged pushes an updated view to its marker.
 */
package com.bririrex.app.sdk.cluster;

import android.view.View;

import com.bririrex.app.sdk.bz.map.model.ClusterItem;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

public abstract class MarkerViewAdapter {
    MarkerMergeManager merger;

    public abstract View createView(View reused, ClusterItem item, GeoPoint position);

    public abstract void bindView(View converted, ClusterItem item, GeoPoint position);

    public void onMarkerChanged(GeoPoint key) {
        if (merger != null) {
            merger.refreshMarker(key);
        }
    }
}
