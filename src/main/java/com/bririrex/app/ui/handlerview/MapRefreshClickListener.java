/*
 * Recenters the map on the current location when the refresh button is tapped, keeps one marker
 * for that location, and reloads nearby data for the visible area once three minutes have passed.
 * canRequestLocation and lastLocationTime are shared with LocationRefreshTask, which sets the flag
 * back to true and stamps the time during its cleanup. The new center is written to Prefs under a
 * fixed key before the map animates to it.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 地图刷新按钮点击监听
 */
class MapRefreshClickListener implements View.OnClickListener {
    final OnRoadNearbyHandlerView owner;
    /**
     * False from the tap that starts a LocationRefreshTask until that task's cleanup, so taps in
     * between start no second task.
     */
    boolean canRequestLocation;
    /**
     * Set at construction, so no refresh task can start during the first three minutes.
     */
    long lastLocationTime;
    MarkerOverlay marker;

    MapRefreshClickListener(OnRoadNearbyHandlerView owner) {
        this.owner = owner;
        this.canRequestLocation = true;
        lastLocationTime = System.currentTimeMillis();
    }

    //绘制图标
    void updateMyLocation(GeoPoint geoPoint){
        // Ignores null or invalid points. The first valid point creates the marker with the Google
        // or Baidu API, chosen by SdkConfig.useGoogleMap, and later points only move it.
        if (geoPoint != null && geoPoint.isValid()) {
            //如果之前的定位图标存在就直接修改marker位置
            if(marker != null) {
                Logger.info("OnRoadNearbyHandlerView", "updateMyLocation anchor = " + geoPoint.toString());
                marker.setPosition(geoPoint);
            }
            //不存在就新建一个图标
            else{
                if (SdkConfig.useGoogleMap) {
                    BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.map_player_location_img);
                    MarkerOptions markerOptions4 = new MarkerOptions().position(geoPoint.toGoogleLatLng()).icon(bitmap).anchor(0.5f, 0.5f);
                    Logger.info("OnRoadNearbyHandlerView", "updateMyLocation anchor.getGoogle() = " + geoPoint.toGoogleLatLng().toString());
                    marker = new MarkerOverlay(owner.mapAdapter.addOverlay(markerOptions4));
                } else {
                    // The Baidu marker also gets zIndex 1000, so it draws above overlays with a
                    // lower zIndex.
                    com.baidu.mapapi.map.BitmapDescriptor bdA = com.baidu.mapapi.map.BitmapDescriptorFactory.fromResource(R.drawable.map_player_location_img);
                    //构建MarkerOption，用于在地图上添加Marker
                    com.baidu.mapapi.map.MarkerOptions option = new com.baidu.mapapi.map.MarkerOptions().position(geoPoint.toBaiduLatLng()).icon(bdA).zIndex(1000).anchor(0.5f, 0.5f);
                    //在地图上添加Marker，并显示
                    marker = new MarkerOverlay(owner.mapAdapter.addOverlay(option));
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // 3 * 60 * 1000 is 180000 ms; a tap 200000 ms after the last refresh starts one, a tap at
        // 100000 ms does not.
        if (canRequestLocation && System.currentTimeMillis() - lastLocationTime > 3 * 60 * 1000) {
            canRequestLocation = false;
            new LocationRefreshTask(this, "onRoadNearby_location").start();
        }
        if (owner.mapAdapter.isReady()) {
            // The location is read at once with argument 0, without waiting for the refresh
            // started above.
            LocationInfo locationInfo = SdkManager.getInstance().mediaSyncManager.getLocation(0);
            if (locationInfo != null && locationInfo.toGeoPoint().isValid() && owner.mapLayer!=null) {
                owner.mapLayer = owner.mapLayer.withCenter(locationInfo.toGeoPoint());

                Prefs.put("onroad_nearby_last_map_status_tagstring", MapUtils.toTagString(owner.mapLayer));
                updateMyLocation(locationInfo.toGeoPoint());
                owner.mapAdapter.animateTo(owner.mapLayer,1);

                //刷新道路雷达数据
                if(System.currentTimeMillis() - lastLocationTime >= 3*60*1000){
                    if(owner.deviceManager.isNetworkAvailable()) {
                        // Corners come from the screen points (width, 0) and (0, height), e.g.
                        // (1080, 0) and (0, 1920) on a 1080x1920 map view; both must convert
                        // before the area is stored and requested.
                        GeoPoint topLeft = owner.mapAdapter.pointToLatLng(new Point(owner.mapView.getWidth(), 0));
                        GeoPoint bottomRight = owner.mapAdapter.pointToLatLng(new Point(0, owner.mapView.getHeight()));
                        if(topLeft != null && bottomRight != null){
                            owner.startLocation = topLeft;
                            owner.endLocation = bottomRight;
                            owner.requestNearby(topLeft, bottomRight, false);
                        }
                    }
                }
            }
        }
    }

}
