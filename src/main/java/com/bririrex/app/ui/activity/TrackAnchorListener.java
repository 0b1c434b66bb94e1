/*
 * Handles taps on map markers by looking up the cluster stored under the overlay's "anchor_key"
 * extra. For a track point it records the marker as selected and opens the point detail. A
 * single-point cluster shows the point alone, while a larger cluster is shown only when its point
 * type is 3.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.cluster.OverlayClickListener;
import com.bririrex.app.sdk.bz.map.model.MarkerCluster;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;

/**
 * 轨迹标注点击监听
 */
class TrackAnchorListener implements OverlayClickListener {

    final TraceDetailActivity activity;

    TrackAnchorListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onOverlayClick(MarkerOverlay overlay) {
        if (overlay.isValid()) {
            MarkerCluster cluster;
            // Only the lookup holds anchorManager's monitor; the cluster is used after the lock
            // is released.
            synchronized (this.activity.anchorManager) {
                cluster = this.activity.anchorManager.getAnchorInfo(overlay.getExtra("anchor_key"));
            }
            if (cluster != null) {
                if (cluster.getItem() instanceof TrackPointData) {
                    this.activity.selectedMarker = overlay;
                    TrackPointData tp = (TrackPointData) cluster.getItem();
                    if (cluster.count == 1) {
                        this.activity.showPointDetail(tp, null);
                    } else if (cluster.count > 1 && tp.type == 3) {
                        this.activity.showPointDetail(tp, cluster);
                    }
                }
                // Any cluster that is found consumes the click, even when nothing is shown; an
                // invalid overlay or a missing cluster returns false.
                return true;
            }
        }
        return false;
    }
}
