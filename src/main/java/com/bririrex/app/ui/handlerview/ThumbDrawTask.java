/*
 * Draws one track on the shared map once the map reports that it has loaded, using the path,
 * markers and bounds that the generator thread prepared just before it registered this listener.
 * The snapshot itself arrives through the inherited listener callback.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

class ThumbDrawTask extends ThumbSnapshotListener {
    final ThumbGenerateThread generator;
    
    ThumbDrawTask(ThumbGenerateThread generator, MotionTrack track) {
        super(generator.thumbView, track);
        this.generator = generator;
    }

    @Override
    public void onMapLoaded() {
        // Removes the previous track's overlay so each thumbnail shows only the current line.
        if (this.generator.thumbView.markerOwner != null)
            this.generator.thumbView.mapAdapter.removeOverlay(this.generator.thumbView.markerOwner);
        this.generator.thumbView.markerOwner = this.generator.thumbView.mapAdapter.addOverlay(this.generator.polylineOptions);
        this.generator.thumbView.startMarker.setPosition(this.generator.startPoint);
        this.generator.thumbView.endMarker.setPosition(this.generator.endPoint);
        
        GeoPoint geog = this.generator.pathPoints.getCenter();
        float zoomLevel = this.generator.pathPoints.getZoomLevel(this.generator.thumbWidth, this.generator.thumbHeight, 
                this.generator.pathPoints);
        this.generator.thumbView.mapAdapter.moveTo(geog, zoomLevel, 1);
    }
    
}
