/*
 * Handles each Google camera change in three steps. It pulls zoom back to the upper bound of
 * MapDefaults.ZOOM_RANGE_ALT when that bound is exceeded, and refreshes the adapter's cached
 * MeasuredMapScale when zoom differs. It then reports the change to the adapter's status listener.
 * The scale comes from projecting three screen corners through GoogleMapAdapter.pointToLatLng, and
 * it keeps both metre distances and raw degree spans.
 */
package com.bririrex.app.sdk.map.adapter;

import android.graphics.Point;

import com.google.android.gms.maps.GoogleMap.OnCameraChangeListener;
import com.google.android.gms.maps.model.CameraPosition;
import com.bririrex.app.sdk.cluster.MapDefaults;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.map.coord.PositionUtil;
import com.bririrex.app.sdk.utils.Logger;

class GoogleCameraChangeCallback implements OnCameraChangeListener {
    final GoogleMapAdapter owner;
    
    GoogleCameraChangeCallback(GoogleMapAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {
        // zoom超过上限时缩回上限
        Logger.debug(GoogleMapAdapter.TAG, "MapStatus zoom="+pos.zoom);
        if(pos.zoom>MapDefaults.ZOOM_RANGE_ALT[1]){
            // animateZoom keeps target, tilt and bearing from pos and replaces only the zoom.
            owner.animateZoom(pos,MapDefaults.ZOOM_RANGE_ALT[1]);
        }
        // Scale is recomputed only when zoom changes, so pure pans keep the previous MeasuredMapScale.
        if (owner.scale == null || owner.scale.zoom != pos.zoom) {
            // mapView未完成布局时不计算
            final int w = owner.mapView.getWidth();
            final int h = owner.mapView.getHeight();
            // If layout is not done, nothing is cached, and the scale is tried again on a later
            // change only while it is still null or the zoom differs.
            if (w > 0 && h > 0) {
                // 获取地图左上、右上、左下角坐标信息
                com.bririrex.app.sdk.bz.map.model.GeoPoint left, top, bottom;
                left = owner.pointToLatLng(new Point(0, 0));
                top = owner.pointToLatLng(new Point(w, 0));
                bottom = owner.pointToLatLng(new Point(0, h));
                if (left != null && top != null && bottom != null) {
                    // 缩放后显示大小和单位长度大小
                    double mapHeight = PositionUtil.getDistance(left, bottom);
                    double mapWidth = PositionUtil.getDistance(left, top);
                    // These are degree spans: a top-left latitude of 31.25 and a bottom-left
                    // latitude of 31.20 give a unitHeight of 0.05.
                    double unitHeight = Math.abs(left.latitude - bottom.latitude);
                    double unitWidth = Math.abs(left.longitude - top.longitude);
                    // 记录缩放比率
                    owner.scale = new com.bririrex.app.sdk.bz.map.model.MeasuredMapScale(pos.zoom, w, h, mapWidth, mapHeight, unitHeight, unitWidth);
                }
            }
        }
        //地图状态变化回调
        if (owner.listener != null) {
            // All three phases fire back to back for this one event, each with its own
            // CameraStatus.
            owner.listener.onStatusChangeStart(new CameraStatus(pos));
            owner.listener.onStatusChange(new CameraStatus(pos));
            owner.listener.onStatusChangeFinish(new CameraStatus(pos));
        }
    }
}
