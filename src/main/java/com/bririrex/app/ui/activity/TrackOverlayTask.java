/*
 * Loads a track's GPS points in the background and draws them on the small map of a list row.
 * loadTrack reads the points file, fills track.bounds and converts the points to Google or Baidu
 * LatLng objects, as SdkConfig.useGoogleMap selects. drawTrack then builds a line with start and
 * end markers for the same map kind, replaces any overlays the track already had, and moves the
 * map to fit the bounds. The track, view and map helper are copied from the holder when the task
 * is built, so a rebound holder shows up as a mismatch with holder.track.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TrackOverlayTask extends AsyncTask<Object, Object, Object> {
	final TracksAdapter owner;
	final TrackViewHolder holder;
	/**
	 * These are captured from the holder at construction. holder.track may point to another track
	 * by the time drawTrack runs, and drawTrack compares the two.
	 */
	MotionTrack track;
	View view;
	BaseMapAdapter mapHelper;

	TrackOverlayTask(TracksAdapter owner, TrackViewHolder holder) {
		this.owner = owner;
		this.holder = holder;
		track = holder.track;
		view = holder.mapView;
		mapHelper = holder.mapHelper;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// Per AsyncTask, this runs on a background thread. The result is a list of LatLng objects
		// or null.
		return loadTrack(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		// Runs on the main thread after loadTrack. A null result makes drawTrack return without
		// drawing.
		drawTrack((List<?>) result);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected List loadTrack(Object... params) {
		try {
			// When StringUtils.isEmpty reports the path empty, the method falls through to return
			// null and nothing is drawn.
			if (!StringUtils.isEmpty(track.gpsDataPath)) {
				List<GeoPoint> points = MapUtils.readGpsPoints(new File(track.gpsDataPath));
				// A line needs at least two points, so a null list or a list with fewer than two
				// points skips the track.
				if (points == null || points.size() < 2) {
					return null;
				}
				// The bounds are rebuilt on every load. drawTrack later takes the map center and
				// zoom from them.
				track.bounds = new TrackBounds();
				// Lists of 10000 points or more are cut to indices 0 to 9998, which is 9999
				// points. Both the bounds and the drawn line use the shorter list.
				if (points.size() >= 10000) {
					points = points.subList(0, 9999);
				}
				for (GeoPoint p : points) {
					track.bounds.include(p);
				}
				// drawTrack casts the points to the LatLng type chosen by this same flag, so the
				// two methods must agree on it.
				if(SdkConfig.useGoogleMap){
					return MapUtils.toGoogleLatLngs(points);
				} else {
					return MapUtils.toBaiduLatLngs(points);
				}
			}
		} catch (Exception e) {
			// A read or conversion failure is only logged, and the method then returns null like a
			// missing path.
			Logger.error("TracksActivity", e);
		}
		return null;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected void drawTrack(List points) {
		// 已经不匹配
		if (points == null || !track.equals(holder.track)) {
			return;
		}
		try {
			// 创建地图覆盖物
			Object myPolylineOption;
			// These are typed as Object so that the Google and Baidu branches can feed the same
			// addOverlay calls below.
			Object startMarkerOption;
			Object endMarkerOption;
			// 起点图标使用
			View start = View.inflate(owner.activity.getSafeContext(), R.layout.view_start_view, null);
			start.setBackgroundResource(R.drawable.start_point);
			// 终点图标使用
			View end = View.inflate(owner.activity.getSafeContext(), R.layout.view_start_view, null);
			end.setBackgroundResource(R.drawable.end_point);
			// loadTrack returns at least two points, so get(0) and the last entry are different
			// indices. The Google branch turns the marker views into bitmaps with
			// MapUtils.viewToBitmap, while the Baidu branch passes the views to fromView.
			if(SdkConfig.useGoogleMap){
				// 起始点
				LatLng startPoint = (LatLng) points.get(0);
				// 结束点
				LatLng endPoint = (LatLng) points.get(points.size() - 1);
				// 添加路线
				PolylineOptions polylineOption = new PolylineOptions().width(6).color(MapStyles.getTrackColor()).addAll(points)
						.visible(true);
				// 添加起始点图标
				BitmapDescriptor bdStart = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(start));
				MarkerOptions startOption = new MarkerOptions().position(startPoint).icon(bdStart).visible(true);
				// 添加结束点图标
				BitmapDescriptor bdEnd = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(end));
				MarkerOptions endOption = new MarkerOptions().position(endPoint).icon(bdEnd).visible(true);
				
				myPolylineOption = polylineOption;
				startMarkerOption = startOption;
				endMarkerOption = endOption;
			} else {
				// 起始点
				com.baidu.mapapi.model.LatLng startPoint = (com.baidu.mapapi.model.LatLng) points.get(0);
				// 结束点
				com.baidu.mapapi.model.LatLng endPoint = (com.baidu.mapapi.model.LatLng) points.get(points.size() - 1);
				// 设置线覆盖物
				com.baidu.mapapi.map.PolylineOptions polylineOption = new com.baidu.mapapi.map.PolylineOptions().width(6)
						.color(MapStyles.getTrackColor()).points(points).visible(true);
				// 添加起始点图标
				com.baidu.mapapi.map.BitmapDescriptor bdStart = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(start);
				com.baidu.mapapi.map.MarkerOptions startOption = new com.baidu.mapapi.map.MarkerOptions().position(startPoint)
						.icon(bdStart).visible(true);
				// 添加结束点图标
				com.baidu.mapapi.map.BitmapDescriptor bdEnd = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(end);
				com.baidu.mapapi.map.MarkerOptions endOption = new com.baidu.mapapi.map.MarkerOptions().position(endPoint)
						.icon(bdEnd).visible(true);
				
				myPolylineOption = polylineOption;
				startMarkerOption = startOption;
				endMarkerOption = endOption;
			}
			// 避免反复加入多次
			if (track.overlays != null) {
				for (Object o : track.overlays) {
					mapHelper.removeOverlay(o);
				}
			}
			// The list holds four overlays in this order: line, start marker, end marker, then the
			// MapStyles.getOverlay(1) overlay.
			track.overlays = new ArrayList<Object>();
			track.overlays.add(mapHelper.addOverlay(myPolylineOption));
			track.overlays.add(mapHelper.addOverlay(startMarkerOption));
			track.overlays.add(mapHelper.addOverlay(endMarkerOption));
			track.overlays.add(mapHelper.addOverlay(MapStyles.getOverlay(1)));
			// 使地图缩放至绘成的线能够全显示的适合级别
			GeoPoint mapCenter = track.bounds.getCenter();
			// The zoom comes from the view's current size. The branch below recomputes it when the
			// width is 0.
			float zoomLevel = track.bounds.getZoomLevel(view.getWidth(), view.getHeight(), track.bounds);
			// item没有显示时，使用外围的宽度
			if(view.getWidth() == 0 ) {
				DisplayMetrics dm = DisplayUtil.getDisplayMetrics(owner.activity.getSafeContext());
				// The shorter screen side is used, so a 1080x1920 display gives 1080 in either
				// orientation. The height comes from the tab height dimension.
				int width = Math.min(dm.widthPixels, dm.heightPixels);
				int height = owner.activity.getResources().getDimensionPixelSize(R.dimen.observable_tab_height);
				zoomLevel = track.bounds.getZoomLevel(width, height, track.bounds);
			}
			mapHelper.moveTo(mapCenter, zoomLevel, 1);
		} catch (Exception e) {
			// The exception is only logged. Overlays added before it stay on the map.
			Logger.error("TracksActivity", e);
		}
	}
}
