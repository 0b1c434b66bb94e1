/*
 * Map load listener that only keeps the latest bitmap from onSnapshotReady. ThumbGenerateThread
 * polls getSnapshot, and ThumbDrawTask overrides onMapLoaded to draw.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

class ThumbSnapshotListener implements MapLoadListener {
    MotionTrack track;
    final TrackThumbGenerateView view;
    /**
     * Null until the map delivers a snapshot.
     */
    Bitmap snapshot;
    
    ThumbSnapshotListener(TrackThumbGenerateView view, MotionTrack track) {
        this.view = view;
        this.track = track;
    }
    
    @Override
    public void onMapLoaded() {
        
    }
    
    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        this.snapshot = bitmap;
    }
    
    Bitmap getSnapshot() {
        return this.snapshot;
    }
}
