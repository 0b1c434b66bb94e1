package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.cluster.MapLoadListener;

/**
 * 轨迹地图加载完成监听
 */
class MapLoadedListener implements MapLoadListener {

    final TraceDetailActivity activity;

    MapLoadedListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    /**
     * The map's scale is known once it has loaded, so the anchors are clustered again for it.
     */
    @Override
    public void onMapLoaded() {
        this.activity.anchorManager.refreshAnchors();
    }

    /**
     * The picture taken after the first load is not needed; snapshots go through
     * MapLoadListenerImpl.
     */
    @Override
    public void onSnapshotReady(Bitmap snapshot) {
    }
}
