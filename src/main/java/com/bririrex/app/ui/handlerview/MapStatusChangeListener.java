/*
 * Decides on each camera move whether the nearby map must reload its locations, and
 * onStatusChangeStart and onStatusChangeFinish do nothing. It compares the new CameraStatus with
 * nearbyView.mapLayer, and the visible corners with startLocation and endLocation, which are the
 * status and corners of the last load. A reload replaces all three and saves the status string in
 * Prefs, so the next move is measured against it. A smaller zoom shift only runs the pending
 * refresh.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Point;

import com.bririrex.app.sdk.cluster.MapStatusListener;
import com.bririrex.app.sdk.bz.map.model.CameraStatus;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 简述:地图状态改变监听
 */
class MapStatusChangeListener implements MapStatusListener {
	final OnRoadNearbyHandlerView nearbyView;
	MapStatusChangeListener(OnRoadNearbyHandlerView nearbyView) {
		super();
		this.nearbyView = nearbyView;
	}
	
	@Override
	public void onStatusChangeStart(CameraStatus status) {

	}

	@Override
	public void onStatusChangeFinish(CameraStatus status) {

	}

	@Override
	public void onStatusChange(CameraStatus status) {
		try {
			if (!nearbyView.isShown()) {
				return;
			}

			if (MapUtils.isSameStatus(nearbyView.mapLayer, status)) {
				return;
			}

			boolean mustReload = false;
			boolean needReload = false;

			// Corners are read at the top-right pixel (begin) and the bottom-left pixel (end) of
			// mapView. If either cannot be converted, the move is ignored.
			final GeoPoint begin = nearbyView.mapAdapter.pointToLatLng(new Point(nearbyView.mapView.getWidth(), 0));
			final GeoPoint end = nearbyView.mapAdapter.pointToLatLng(new Point(0, nearbyView.mapView.getHeight()));
			if (null == begin || null == end) {
				return;
			}

			/* zoom级别变化大于0.3时刷新 */
			if (Math.abs(nearbyView.mapLayer.getZoom() - status.getZoom()) > 0.3f) {
				mustReload = true;
			}

			/* zoom整数级别变化，或与上次区域重叠不足平均面积三分之一时重新加载数据 */
			if (Math.round(nearbyView.mapLayer.getZoom()) != Math.round(status.getZoom())) {
				needReload = true;
			} else {
				// Spans are begin minus end on each axis. The overlap on an axis is both spans
				// minus the extent of their union, so last latitude 10..0 and current 15..5 give
				// 10 + 10 - (15 - 0) = 5.
				double begViewWidth = nearbyView.startLocation.latitude - nearbyView.endLocation.latitude;
				double begViewHeight = nearbyView.startLocation.longitude - nearbyView.endLocation.longitude;
				double currentViewWidth = begin.latitude - end.latitude;
				double currentViewHeight = begin.longitude - end.longitude;
				double interWidth = begViewWidth + currentViewWidth
						- (Math.max(nearbyView.startLocation.latitude, begin.latitude) - Math.min(nearbyView.endLocation.latitude, end.latitude));
				double interHeight = begViewHeight + currentViewHeight
						- (Math.max(nearbyView.startLocation.longitude, begin.longitude) - Math.min(nearbyView.endLocation.longitude, end.longitude));
				double lastRectArea = begViewWidth * begViewHeight;
				double currentRectArea = currentViewWidth * currentViewHeight;
				if (interWidth <= 0 || interHeight <= 0) {
					needReload = true;
				} else {
					double interRectArea = interWidth * interHeight;
					double avgRectArea = (lastRectArea + currentRectArea) / 2;
					// Take two 10 by 10 views: an overlap of 5 by 10 = 50 keeps the data, while 5
					// by 5 = 25 is under 100 / 3 and reloads.
					if (interRectArea < avgRectArea / 3) {
						needReload = true;
					}
				}
			}

			if (needReload) {
				/* 加载底图数据 */
				nearbyView.loadNearbyLocations(begin, end, false);
				nearbyView.mapLayer = status.copy();
				/* 缓存position,为下次加载分辨用 */
				nearbyView.startLocation = begin;
				nearbyView.endLocation = end;
				/* 保存地图状态 */
				Prefs.put("onroad_nearby_last_map_status_tagstring",MapUtils.toTagString(status));
			} else if (mustReload) {
				// A zoom change over 0.3 within the same rounded level, such as 14.0 to 14.4,
				// refreshes without reloading and leaves mapLayer unchanged, so later moves still
				// compare against the last load.
				nearbyView.runPendingRefresh();
			}
		} catch (Exception e) {
			Logger.error("OnRoadNearbyHandlerView", e);
		}

	}
	
}
