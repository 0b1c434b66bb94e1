/*
 * Restores the nearby map when it opens. It picks the saved status from Prefs, or the engine's
 * current one, and recentres it on the current location when that location is valid, saving the
 * result. It then animates the map there and loads locations for the visible corners. It shares
 * the Prefs key and the mapLayer, startLocation and endLocation fields with
 * MapStatusChangeListener.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Point;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.task.SimpleTask;

/**
 * 简述:地图状态加载
 */
class MapStatusLoadTask extends SimpleTask<Object, Object> {
	final OnRoadNearbyHandlerView nearbyView;
	MapStatusLoadTask(OnRoadNearbyHandlerView nearbyView) {
		super();
		this.nearbyView = nearbyView;
	}
	
	@Override
	protected void onPreExecute() {
		String lastMapStatusTh = (String) Prefs.get("onroad_nearby_last_map_status_tagstring", "");
		if (lastMapStatusTh.equals("")) {/* 如果不存在则从引擎中获取默认的图层对象 */
			nearbyView.mapLayer = nearbyView.mapAdapter.getMapStatus();
		} else {
			nearbyView.mapLayer = MapUtils.fromTagString(lastMapStatusTh);
		}
	}

	@Override
	protected Object doInBackground(Object params) {
		String centredTag = null;
		// With no status there is nothing to recentre and no pause, and the null result leaves
		// mapLayer as onPreExecute set it.
		if (nearbyView.mapLayer != null) {
			/* 有当前位置时，把地图中心更新到当前位置 */
			LocationInfo locationInfo = SdkManager.getInstance().mediaSyncManager.getLocation(3);
			if (locationInfo != null && locationInfo.toGeoPoint().isValid()) {
				centredTag = MapUtils.toTagString(nearbyView.mapLayer.withCenter(locationInfo.toGeoPoint()));
				Prefs.put("onroad_nearby_last_map_status_tagstring", centredTag);
			}
			/* 不要太快 */
			ThreadUtils.sleep(1200L);
		}
		return centredTag;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			nearbyView.mapLayer = MapUtils.fromTagString((String) result);
		}
		if (!nearbyView.isShown()) {
			return;
		}

		/* 切换到上一次图层对象表示的视图 */
		nearbyView.mapAdapter.animateTo(nearbyView.mapLayer, 1);

		final GeoPoint begin = nearbyView.mapAdapter.pointToLatLng(new Point(nearbyView.mapView.getWidth(), 0));
		final GeoPoint end = nearbyView.mapAdapter.pointToLatLng(new Point(0, nearbyView.mapView.getHeight()));
		if (null == begin || null == end) {
			return;
		}
		/* 缓存position,为下次加载分辨用 */
		nearbyView.startLocation = begin;
		nearbyView.endLocation = end;

		/* 加载数据 */
		nearbyView.loadNearbyLocations(begin, end, false);
	}
}
