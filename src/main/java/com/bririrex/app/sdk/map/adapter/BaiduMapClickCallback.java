/*
 * Adapts Baidu map clicks to an OnMapActionListener. A tap on a POI goes through unchanged as a
 * marker click, and a plain tap is wrapped in a new GeoPoint.
 */
package com.bririrex.app.sdk.map.adapter;

import com.baidu.mapapi.map.BaiduMap.OnMapClickListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.bririrex.app.sdk.cluster.OnMapActionListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;

class BaiduMapClickCallback implements OnMapClickListener {
    final OnMapActionListener mapListener;
    final BaiduMapAdapter owner;

    BaiduMapClickCallback(BaiduMapAdapter owner,OnMapActionListener listener) {
        this.owner = owner;
        mapListener = listener;
    }

    @Override
    public boolean onMapPoiClick(MapPoi poi) {
        // The listener's boolean is handed straight back to the map SDK.
        return mapListener.onMarkerClick(poi);
    }

    @Override
    public void onMapClick(LatLng point) {
        mapListener.onMapClick(new GeoPoint(point));
    }
}
