/*
 * Receives Baidu camera events for a BaiduMapAdapter and, when a listener is set, passes each
 * start, change and finish to the adapter's listener as a CameraStatus. During a change it also
 * refreshes adapter.scale: it measures the ground distance and degree span across the map view by
 * projecting three screen corners through pointToLatLng.
 */
package com.bririrex.app.sdk.map.adapter;

import android.graphics.Point;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MeasuredMapScale;
import com.bririrex.app.sdk.utils.Logger;

class MapStatusListener implements BaiduMap.OnMapStatusChangeListener{
    final BaiduMapAdapter adapter;

    MapStatusListener(BaiduMapAdapter adapter){
        this.adapter = adapter;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status){
        if(adapter.listener != null){
            adapter.listener.onStatusChangeStart(new CameraStatus(status));
        }
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status){
        if(adapter.listener != null){
            adapter.listener.onStatusChangeFinish(new CameraStatus(status));
        }
    }

    @Override
    public void onMapStatusChange(MapStatus status){
        Logger.debug(BaiduMapAdapter.TAG, "MapStatus zoom=" + status.zoom);
        // The scale is rebuilt only when none exists or the zoom has changed, so panning at a
        // fixed zoom keeps the old one. It also waits until the view has a non-zero size and all
        // three corners project.
        if (adapter.scale == null || adapter.scale.zoom != status.zoom) {
            int mapViewWidth = adapter.mapView.getWidth();
            int mapViewHeight = adapter.mapView.getHeight();
            if (mapViewWidth > 0 && mapViewHeight > 0) {
                GeoPoint p0 = adapter.pointToLatLng(new Point(0, 0));
                GeoPoint p1 = adapter.pointToLatLng(new Point(mapViewWidth, 0));
                GeoPoint p2 = adapter.pointToLatLng(new Point(0, mapViewHeight));
                if(p0 != null && p1 != null && p2 != null){
                    double wDis = PositionUtil.getDistance(p0, p1);
                    double hDis = PositionUtil.getDistance(p0, p2);
                    // hLat is the latitude span down the left edge and wLon is the longitude span
                    // along the top edge, both in absolute degrees.
                    double hLat = Math.abs(p0.latitude - p2.latitude);
                    double wLon = Math.abs(p0.longitude - p1.longitude);
                    adapter.scale = new MeasuredMapScale(status.zoom, mapViewWidth, mapViewHeight,
                            wDis, hDis, hLat, wLon);
                }
            }
        }
        if(adapter.listener != null){
            adapter.listener.onStatusChange(new CameraStatus(status));
        }
    }
}
