/*
 * Map listener for the location screen. A tap on the map, or on a map POI unless SdkConfig
 * disables POIs, moves the map and the marker there, redraws the overlay and schedules a reverse
 * geocode 500 ms later. Removing the pending refresh first means quick repeated taps resolve only
 * the last spot.
 */
package com.bririrex.app.ui.activity;

import com.baidu.mapapi.map.MapPoi;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class MapPoiListener implements OnMapActionListener {
    final LocationChooseActivity activity;

    MapPoiListener(LocationChooseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMarkerClick(Object obj) {
        if (SdkConfig.disableMapPoi) {
            return false;
        }
        if (activity.mapAdapter != null) {
            // obj is cast to MapPoi, so this listener must only receive MapPoi objects here.
            MapPoi poi = (MapPoi) obj;
            GeoPoint point = new GeoPoint(poi.getPosition());
            activity.mapAdapter.moveTo(point, -1, 1);
            activity.marker.setPosition(point);
            activity.refreshOverlay();
            activity.handler.removeCallbacks(activity.refreshRunnable);
            activity.handler.postDelayed(activity.refreshRunnable, 500);
        }
        return false;
    }

    @Override
    public void onMapClick(GeoPoint point) {
        if (activity.mapAdapter != null) {
            activity.mapAdapter.moveTo(point, -1, 1);
            activity.marker.setPosition(point);
            activity.refreshOverlay();
            activity.handler.removeCallbacks(activity.refreshRunnable);
            activity.handler.postDelayed(activity.refreshRunnable, 500);
        }
    }
}
