/*
 * Shows a recorded track on the live player views. It sets the polyline and points on the map, and
 * passes the segment to the info view, data view and map sport data. When an overlay exists, it
 * also resets the info view to the track's first point and moves the map there.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.location.TrackSegment;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlayOptions;

import java.util.List;

class LivePlayerTrackFileRunnable implements Runnable {
    final PolylineOverlayOptions trackData;
    final LivePlayerActivity activity;
    final List trackPoints;
    final TrackSegment fileData;

    LivePlayerTrackFileRunnable(LivePlayerActivity activity2, PolylineOverlayOptions trackData, List list, TrackSegment trackSegment) {
        activity = activity2;
        this.trackData = trackData;
        trackPoints = list;
        fileData = trackSegment;
    }

    @Override
    public void run() {
        activity.mapView.setTrackByFile(trackData, trackPoints, false);
        activity.infoView.onDriveDataChanged(fileData);
        activity.dataView.showSegment(fileData);
        activity.mapView.setSportData(fileData);
        // A null overlay still updates everything above; a non-null one must hold at least one
        // point for get(0).
        if (trackData != null) {
            activity.infoView.onTrackReset(trackData.getPoints().get(0));
            activity.mapView.moveToLocation(trackData.getPoints().get(0), 0.0F);
        }
    }
}
