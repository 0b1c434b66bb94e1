/*
 * Draws the live GPS trail from the GPS manager's current snapshots once there are at least two.
 * The first time, it builds the map's live track from them together with the rectified points.
 * Later calls update the cached overlay in place.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.PolylineOverlay;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;

import java.util.List;

class LivePlayerTrackLiveRunnable implements Runnable {
    final LivePlayerActivity activity;

    LivePlayerTrackLiveRunnable(LivePlayerActivity livePlayerActivity) {
        activity = livePlayerActivity;
    }

    @Override
    public void run() {
        List<LocationSnapshot> gpsLiveData = activity.gpsManager.getPointStore().getSnapshots();
        // With fewer than two snapshots no line can be drawn, so nothing changes.
        if (gpsLiveData.size() >= 2) {
            PolylineOverlay trackLiveCache = activity.mapView.getTrackLiveCache();
            // A missing cache means the track has not been built; otherwise only its points and
            // idle flag are replaced.
            if (trackLiveCache == null) {
                List<TrackPointData> gpsLiveRctifyData = activity.gpsManager.getPointStore().getRectifiedPoints();
                activity.mapView.setTrackByLiveCache(MapStyles.fromSnapshots(gpsLiveData), gpsLiveRctifyData, activity.isIdle());
            } else {
                trackLiveCache.setPoints(MapUtils.toPoints(gpsLiveData));
                trackLiveCache.setIdle(activity.isIdle());
            }
        }
    }
}
