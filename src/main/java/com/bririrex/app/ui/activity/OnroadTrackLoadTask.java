/*
 * Turns the story's motion tracks and geotagged media into route segments on a worker thread, then
 * draws them on the activity's map. buildInBackground sorts tracks and points by time and builds
 * one segment per usable track with the media inside its time span. Each leftover media item gets
 * a segment with no track, and all segments are then sorted. showResult links the segments between
 * start and end markers, shows or hides the map, and centres and zooms it on routeInfo. The codes
 * passed between the steps are 0 to draw, -1 for a stale request and -2 for nothing to show.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.view.View;

import com.baidu.mapapi.map.BaiduMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.i.location.LocationSnapshot;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.widget.MapWrapLinear;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: OnroadTrackLoadTask
 * @Description: 展示行车轨迹任务
 */
class OnroadTrackLoadTask extends AsyncTask<Object, Integer, Integer> {
    /**
     * Builds route segments from the story's tracks and the activity's resources on a worker
     * thread, then draws them in onPostExecute. The background pass also widens
     * activity.routeInfo, so the activity is touched from both threads.
     */
    final OnroadTravelDetailActivity activity;
    /** 每一段路线 **/
    ArrayList<RouteSegment>  segments  = new ArrayList<RouteSegment>();
    /**
     * End point of the segment drawn last. It stays null until the first segment is drawn, which
     * is how showResult knows where to place the start marker.
     */
    GeoPoint                 lastPoint = null;
    /**
     * Compared with activity.mapSyncState after building. A mismatch means a newer load has
     * started, and this result is dropped as -1.
     */
    private final int requestId;

    OnroadTrackLoadTask(OnroadTravelDetailActivity activity, int requestId) {
        super();
        this.activity = activity;
        this.requestId = requestId;
    }


    @Override
    protected Integer doInBackground(Object... params) {
        return buildInBackground(params);
    }

    /**
     * Runs on the UI thread with the code returned by doInBackground.
     */
    @Override
    protected void onPostExecute(Integer result) {
        showResult(result);
    }

    /**
     * 收集轨迹并排序.  
     */
    @SuppressLint("UseSparseArrays")
    private ArrayList<MotionTrack> collectTracks() {
        ArrayList<MotionTrack> list = new ArrayList<MotionTrack>();
        // Tracks are keyed by createTime, so of the child tracks sharing a creation time only the
        // one with the larger totalTime is kept.
        HashMap<Long, MotionTrack> hashList = new HashMap<Long, MotionTrack>();
        // 收集分段
        if (activity.resFrag.childStorys != null) {
            for (Resfrag frag : activity.resFrag.childStorys) {
                if (frag.track != null) {
                    if (hashList.containsKey(frag.track.createTime)) {
                        // 依次比较时长，留下时间长的片段
                        MotionTrack pt = hashList.get(frag.track.createTime);
                        if (pt.totalTime < frag.track.totalTime) {
                            hashList.put(frag.track.createTime, frag.track);
                        }
                    } else {
                        hashList.put(frag.track.createTime, frag.track);
                    }
                }
            }
        }
        // 收集主资源
        if (activity.resFrag.track != null) {
            // The main story's track is added last and replaces any child track with the same
            // createTime, whatever its length.
            hashList.put(activity.resFrag.track.createTime, activity.resFrag.track);
        }
        // Sorted by createTime ascending, so segments are built oldest track first.
        list.addAll(hashList.values());
        // 按时间排序
        Collections.sort(list, new TrackTimeComparator());
        return list;
    }

    /**
     * 收集资源点并排序；绑定坐标并去重点.
     */
    @SuppressLint("UseSparseArrays")
    private ArrayList<ResObj> collectPoints() {
        ArrayList<ResObj> list = new ArrayList<ResObj>();
        HashMap<String, ResObj> hashList = new HashMap<String, ResObj>();
        for (ResObj obj : activity.mediaObjects) {
            GeoPoint point = obj.getLatLng();
            if (point != null && point.isValid()) {
                // 将有效点加入地图范围
                activity.routeInfo.include(obj.getLatLng());
                // Only media with a valid location are kept, and each one widens routeInfo. Keying
                // by name drops duplicates, and the later object with a given name wins.
                hashList.put(obj.name, obj);
            }
        }
        list.addAll(hashList.values());
        // 按时间排序
        Collections.sort(list, new ResObjTimeComparator());
        return list;
    }

    /**
     * Consumes points as it goes: media claimed by a track segment are removed from points, and
     * whatever remains at the end becomes a single-point segment. Tracks run in time order, so a
     * media item inside the spans of two overlapping tracks goes to the earlier one.
     */
    private void buildSegments() {
        ArrayList<MotionTrack> tracks = collectTracks();
        ArrayList<ResObj> points = collectPoints();
        // 按轨迹排序,分割内部资源、坐标点
        for (MotionTrack track : tracks) {
            // The stored GPS path is tried first. If no file exists there, the path is resolved in
            // the object cache under the owner's "id@nickName" key.
            File file = new File(track.gpsDataPath);
            if (!file.exists()) {
                String path = CacheUtils.objCache.resolvePath(activity.resFrag.user.id + "@" + activity.resFrag.user.nickName,
                                                     track.gpsDataPath);
                file = new File(path);
            }
            ArrayList<TrackPointData> pointDatas = new ArrayList<TrackPointData>();            
            // pointDatas starts empty and is handed to the parser with the file; its records are
            // read below to pin named media.
            List<LocationSnapshot> gpsPoints = MapUtils.parseTrackFile(null, file, pointDatas);            
            if (gpsPoints.size() < 2) {
                // 轨迹不足2点的废弃
                continue;
            }
            // Long tracks are cut, so 10000 or more fixes become the first 9999.
            if (gpsPoints.size() >= 10000) {
                gpsPoints = gpsPoints.subList(0, 9999);
            }
            RouteSegment seg;
            // Times and end points come from the list after any cut, so a cut track ends at its
            // 9999th fix.
            LocationSnapshot first = gpsPoints.get(0), last = gpsPoints.get(gpsPoints.size() - 1);
            int j = 0;
            List<ResObj> segPoints = new ArrayList<ResObj>();
            GeoPoint latLng = null, lastLatLng = null;
            LocationSnapshot lastLoc = null;

            // The segment is added before it is filled, so every track with at least two fixes
            // yields a segment even when no media fall inside it.
            seg = new RouteSegment(activity);
            segments.add(seg);
            seg.hasTrack = true;
            seg.points = new ArrayList<GeoPoint>();
            seg.startTime = first.time;
            seg.endTime = last.time;
            seg.startPoint = first.toGeoPoint();
            seg.endPoint = last.toGeoPoint();
            // 提取本轨迹段时间内有效资源点
            for (ResObj obj : points){
                // Both bounds are inclusive, so media stamped exactly at the first or last fix
                // belong to this segment.
                if (seg.startTime <= obj.createTime && obj.createTime <= seg.endTime) {
                    segPoints.add(obj);
                }
            }
            // 如果指定了资源，优先加入资源集合.
            for (TrackPointData data : pointDatas) {
                // Records of type 3 name an image. Any in-span media item whose name ends with
                // that image name goes into seg.resources and skips the time matching.
                if (data.type == 3) {
                    for (ResObj o : segPoints) {
                        if (o.name.endsWith(data.imgName)) {
                            seg.resources.add(o);
                        }
                    }
                }
            }
            
            // Pinned media are removed from both lists, so neither the time matching below nor any
            // later segment places them again.
            segPoints.removeAll(seg.resources);
            points.removeAll(seg.resources);
            // segPoints is in time order, so one cursor j walks it alongside the fixes. Each media
            // item is placed once, at the first fix whose time is not earlier than its own.
            for (LocationSnapshot snap : gpsPoints) {
                // 记录轨迹点并扩展地图范围
                latLng = snap.toGeoPoint();
                activity.routeInfo.include(latLng);
                seg.points.add(latLng);
                // 匹配资源点到时间最接近的点
                while (j < segPoints.size()) {
                    ResObj res = segPoints.get(j);
                    // On an exact time match the media item sits on this fix.
                    if (res.createTime == snap.time) {
                        seg.resByPoint.put(latLng, res);
                        j++;
                    } else if (res.createTime < snap.time) {
                        if (lastLoc != null) {
                            // 根据点间比例计算资源坐标
                            double dlat = (latLng.latitude - lastLatLng.latitude) / (snap.time - lastLoc.time);
                            double dlon = (latLng.longitude - lastLatLng.longitude) / (snap.time - lastLoc.time);
                            double flat = latLng.latitude - dlat * (snap.time - res.createTime);
                            double flon = latLng.longitude - dlon * (snap.time - res.createTime);
                            seg.resByPoint.put(new GeoPoint(flat, flon, latLng.gpsType), res);
                        } else {
                            // With no previous fix there is nothing to interpolate from, so the
                            // media item is placed on this fix.
                            seg.resByPoint.put(latLng, res);
                        }
                        j++;
                    } else {
                        // The media item is later than this fix, so it waits for a later fix.
                        break;
                    }
                }
                lastLatLng = latLng;
                lastLoc = snap;
            }
            // All in-span media leave points here, whether or not a fix placed them.
            points.removeAll(segPoints);
        }
        
        // 孤零零散资源点（无轨迹）
        for (ResObj obj : points) {
            RouteSegment seg = new RouteSegment(activity);
            segments.add(seg);
            seg.hasTrack = false;
            seg.startTime = obj.createTime;
            seg.startPoint = obj.getLatLng();
            seg.endPoint = obj.getLatLng();
            seg.resources.add(obj);
        }
        // Uses RouteSegment's own ordering, so the final order can differ from the order the
        // segments were added in.
        Collections.sort(segments);
    }

    /**
     * The staleness check comes after the full build, so a stale request still does all the work
     * and routeInfo is still widened, but the result is dropped.
     */
    protected Integer buildInBackground(Object... params) {
        // 收集分段
        buildSegments();
        if (activity.mapSyncState != requestId) {
            // 请求已过期，则丢弃
            return -1;
        } else if (segments.isEmpty()) {
            return -2;
        }
        return 0;
    }

    @SuppressWarnings("deprecation")
    protected void showResult(Integer result) {
        // A stale request changes neither overlays nor map views. A -2 result draws nothing but
        // still reaches the map hiding below.
        if (result == -1) {
            return;
        } else if (result == -2) {
            // 收集不到轨迹&资源点
        } else {
            // 逐段绘制路线
            synchronized (activity.overlayObjects) {
                // Overlays are drawn while holding the activity's overlayObjects lock. markerInfos
                // is cleared first.
                activity.markerInfos.clear();
                for (RouteSegment seg : segments) {
                    // The start marker is placed once, at the first segment's startPoint. For that
                    // first segment, drawRoute is also called with a null lastPoint.
                    if (lastPoint == null) {
                        // 第一个开始点
                        View markV = View.inflate(activity.getSafeContext(), R.layout.marker_location_shape, null);
                        markV.setBackgroundResource(R.drawable.marker_start_point);
                        // The same marker view is converted for each map SDK: a bitmap descriptor
                        // centred with a 0.5 anchor for Google Maps, or a view descriptor with the
                        // default anchor for Baidu Maps.
                        if (SdkConfig.useGoogleMap) {
                            BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(markV));
                            MarkerOptions mo = new MarkerOptions().position(seg.startPoint.toGoogleLatLng()).icon(descriptor).anchor(0.5f, 0.5f);
                            activity.mapAdapter.addOverlay(mo);
                        } else {
                            com.baidu.mapapi.map.BitmapDescriptor descriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(markV);
                            com.baidu.mapapi.map.MarkerOptions mo = new com.baidu.mapapi.map.MarkerOptions().position(seg.startPoint.toBaiduLatLng()).icon(descriptor);
                            activity.mapAdapter.addOverlay(mo);
                        }
                    }
                    // 连接点标记
                    activity.drawRoute(lastPoint, seg.startPoint);
                    // 绘制线段
                    lastPoint = seg.drawRoute();
                }
                // The end marker goes at the point returned by the last segment's drawRoute.
                if (lastPoint != null) {
                    // 最后一个结束点
                    View markV = View.inflate(activity.getSafeContext(), R.layout.marker_location_shape, null);
                    markV.setBackgroundResource(R.drawable.marker_end_point);
                    if (SdkConfig.useGoogleMap) {
                        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(markV));
                        MarkerOptions mo = new MarkerOptions().position(lastPoint.toGoogleLatLng()).icon(descriptor).anchor(0.5f, 0.5f);
                        activity.mapAdapter.addOverlay(mo);
                    } else {
                        com.baidu.mapapi.map.BitmapDescriptor descriptor = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(markV);
                        com.baidu.mapapi.map.MarkerOptions mo = new com.baidu.mapapi.map.MarkerOptions().position(lastPoint.toBaiduLatLng()).icon(descriptor).anchor(0.5f, 0.5f);
                        activity.mapAdapter.addOverlay(mo);
                    }
                }
            }
        }
        // The map view is attached to this container or detached from it depending on the result;
        // the container's child count is the only record of which state it is in.
        MapWrapLinear container = (MapWrapLinear) activity.mapContainerView;
        // -2 means nothing to show, so the panel and toggle are hidden and the map view is
        // detached. Any other result that reaches this point is 0.
        if (result == -2) {
            // 点都没有...隐藏资源浮层
            activity.mapPanel.setVisibility(View.GONE);
            activity.mapToggleButton.setVisibility(View.GONE);
            if (container.getChildCount() > 0) {// 避免二次释放
                container.removeView(activity.mapView);
            }
        } else {
            // For 0 the map is enabled and shown, and mapView is put back as the container's first
            // child if it had been detached.
            activity.mapEnabled = true;
            activity.mapPanel.setVisibility(View.VISIBLE);
            activity.mapToggleButton.setVisibility(View.VISIBLE);
            if (container.getChildCount() == 0) {// 避免重复添加
                container.addView(activity.mapView, 0);// 加顶层.
            }
            // Any exception while setting up the map is logged and swallowed, leaving the map
            // shown but not recentred.
            try {
                // 设置普通地图类型
                activity.mapAdapter.setMapType(MapStyles.getMapType(BaiduMap.MAP_TYPE_NORMAL));
                // The centre and zoom come from routeInfo, which every valid media point and every
                // track fix widened during the build.
                GeoPoint startPoint = activity.routeInfo.getCenter();
                final int dividerWidth = activity.getResources().getDimensionPixelSize(R.dimen.divider_line_size);
                // Screen size is the estimate until the map view has been laid out; once its
                // width is non-zero, its real size is used.
                float level = activity.routeInfo.getZoomLevel(activity.screenMetrics.widthPixels, activity.screenMetrics.heightPixels, activity.routeInfo);
                if (activity.mapView.getWidth() != 0) {
                    level = activity.routeInfo.getZoomLevel(activity.mapView.getWidth(), activity.mapView.getHeight(),
                                                         activity.routeInfo);
                }
                activity.mapAdapter.moveTo(startPoint, level,
                        BaiduMap.MAP_TYPE_NORMAL);
                activity.refreshTrackView();
            } catch (Exception e) {
                Logger.error("OnroadTravelDetailActivity", e);
            }
        }
    }
}
