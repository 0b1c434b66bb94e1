/*
 * Builds the map overlays for a road fragment. In the background it takes one of two paths. With
 * no track, it turns the resource objects' photo coordinates into markers. With a track, it reads
 * the GPS track file, caps its length, and adds photo markers within the track's time window plus
 * markers for track points. On the UI thread it draws the polyline and start and end markers with
 * Google or Baidu maps, as SdkConfig selects. It then adds a style overlay, fits the camera to the
 * bounds and calls onTrackDrawn. Markers go straight into the activity's own list, and the bounds
 * pass through the track field.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.i.location.LocationPair;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapMarkerItem;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.helper.CacheUtils;

import java.io.File;
import java.util.List;

/**
 * 道路详情轨迹覆盖物加载任务
 */
class OnroadTrackOverlayTask extends WeakAsyncTask<OnroadDetailActivity2New> {
    Resfrag frag;
    boolean remoteMode;
    /**
     * This is the activity's own markers list, so markers added in loadTrack appear there
     * directly.
     */
    List<MapMarkerItem> markers;
    private int markerWidth;
    private int markerHeight;
    /**
     * Built in loadTrack and handed to the activity in onResult. It stays null when no bounds were
     * built, and then the camera does not move.
     */
    private TrackBounds track;

    public OnroadTrackOverlayTask(OnroadDetailActivity2New ref, int markerW, int markerH) {
        super(ref);
        markerWidth = markerW;
        markerHeight = markerH;
        frag = ref.resFrag;
        // Chooses remote paths and cache resolution over local files for images and GPS data.
        remoteMode = ref.isRemoteMode();
        markers = ref.markers;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadTrack(params);
    }

    protected List<GeoPoint> loadTrack(Object... params) {
        List<GeoPoint> points = null;
        // Without a track, only photos with valid coordinates become markers. points stays null,
        // so no polyline is drawn.
        if (frag.track == null) {
            if (frag.resobjs != null && !frag.resobjs.isEmpty()) {
                track = new TrackBounds();
                for (ResObj obj : frag.resobjs) {
                    GeoPoint p = obj.getLatLng();
                    if (p != null && p.isValid()) {
                        Logger.debug("OnroadDetailActivity2New", "ResObj.getLatLng  " + p);
                        track.include(p);
                        String imagePath = remoteMode ? obj.remotePath : obj.localPath;
                        markers.add(new MapMarkerItem(p, markerWidth, markerHeight).setPath(imagePath));
                        // A marker was just added, so the size is at least 1 here. With a traffic
                        // event the loop therefore stops after the first valid photo.
                        if (frag.trafficEvt != null && markers.size() >= 1) {
                            Logger.debug("OnroadDetailActivity2New", "resFrag.trafficEvt != null && markers.size() >= 1");
                            break;
                        }
                    }
                }
            }
        } else {
            String gpsPath = frag.track.gpsDataPath;
            // In remote mode the stored GPS path is resolved through the object cache under the
            // key "id@nickName", e.g. "42@rider".
            if (remoteMode) {
                gpsPath =
                    CacheUtils.objCache.resolvePath(frag.user.id + "@" + frag.user.nickName, gpsPath);
            }
            // readTrackPoints gets this pair, and the photo filter below reads its first and
            // second times as the track's time window.
            LocationPair locationPair = new LocationPair();
            if (!StringUtils.isEmpty(gpsPath)) {
                points = MapUtils.readTrackPoints(new File(gpsPath), locationPair);
            }

            if (points != null) {
                track = new TrackBounds();
                // Fewer than two points drop the track. track is still set but stays an empty
                // TrackBounds, which onResult still uses for the camera.
                if (points.size() < 2) {
                    points = null;
                } else {
                    // subList(0, 9999) keeps indices 0 to 9998, so a 12000-point track keeps 9999
                    // points. The sublist is a view of the read list.
                    if(points.size() >= 10000){
                        points = points.subList(0,9999);
                    }
                    for (GeoPoint p : points) {
                        track.include(p);
                    }

                    if (frag.resobjs != null && !frag.resobjs.isEmpty()) {
                        for (ResObj obj : frag.resobjs) {
                            // An exception for one photo is swallowed so the remaining photos are
                            // still handled.
                            try {
                                GeoPoint p = null;
                                // Remote photos get their time from the object name and their
                                // position from getLatLng. Local photos get both from the file
                                // itself.
                                if (remoteMode) {
                                    PhotoItem pItem =
                                        new PhotoItem(obj.name, null);
                                    // A photo becomes a marker only when its creation time lies
                                    // between the track's first and last times, inclusive.
                                    if (locationPair.first.time <= pItem.createTime
                                        && pItem.createTime <= locationPair.second.time) {
                                        p = obj.getLatLng();
                                    }
                                } else if (!StringUtils.isEmpty(obj.localPath)) {
                                    PhotoItem pItem = new PhotoItem(new File(obj.localPath));
                                    if (locationPair.first.time <= pItem.createTime
                                        && pItem.createTime <= locationPair.second.time) {
                                        // 提取照片中gps信息
                                        p = MapUtils.readPhotoLocation(new File(obj.localPath));
                                    }
                                }

                                if (p != null && p.isValid()) {
                                    String imagePath = remoteMode ? obj.remotePath : obj.localPath;
                                    markers.add(new MapMarkerItem(p, markerWidth, markerHeight).setPath(imagePath));
                                }
                            } catch (Exception e) {
                            }
                        }

                    }
                    if(frag.track.trackPointDatas != null &&
                        !frag.track.trackPointDatas.isEmpty()){
                        for (TrackPointData point : frag.track.trackPointDatas) {
                            // && binds tighter than ||. Types 1, 0, 7 and 8 are always skipped,
                            // and type 2 is skipped only when isPropertyValid() fails.
                            if(point.type == 1 ||
                                point.type == 0 ||
                                point.type == 7 ||
                                point.type == 8 ||
                                point.type == 2 && !point.isPropertyValid())
                                continue;
                            // The marker type comes from TrackPointData.getVMakerType, and each
                            // marker keeps its point as data.
                            int markerType = TrackPointData.getVMakerType(point.type);
                            GeoPoint gp = new GeoPoint(point.latitude, point.longitude, point.gpsType);
                            markers.add(new MapMarkerItem(markerType,gp, markerWidth, markerHeight).setData(point));
                        }
                    }
                }
            }
        }

        // Null when there is no track, the GPS path is empty or unreadable, or fewer than two
        // points were read.
        return points;
    }

    @Override
    protected void onResult(Object result) {
        List<GeoPoint> points = (List<GeoPoint>) result;
        OnroadDetailActivity2New activity = getTarget();
        if (activity != null) {
            // Assigned even when null, replacing any earlier bounds on the activity.
            activity.trackBounds = track;

            try {
                // loadTrack never returns a list with fewer than two points, so the non-empty test
                // is enough for a polyline.
                if (points != null && points.size() > 0) {

                    // 轨迹加载
                    Object polylineOptions = null;

                    // Both branches build a 6-wide line in the same track color; only the map SDK
                    // type differs.
                    if (SdkConfig.useGoogleMap){
                        List<com.google.android.gms.maps.model.LatLng> gps_3 = MapUtils.toGoogleLatLngs(points);
                        polylineOptions = new PolylineOptions().width(6)
                            .color(MapStyles.getTrackColor()).addAll(gps_3);
                    }else {
                        List<com.baidu.mapapi.model.LatLng> gps_2 = MapUtils.toBaiduLatLngs(points);
                        polylineOptions = new com.baidu.mapapi.map.PolylineOptions().width(6)
                            .color(MapStyles.getTrackColor()).points(gps_2);
                    }
                    activity.mapWrapper.addOverlay(polylineOptions);

                    //起终点标识
                    GeoPoint point_s = null;
                    GeoPoint point_e = null;
                    if (SdkConfig.useGoogleMap) {
                        // The start and end come from the polyline's own converted points, first
                        // and last, so they sit exactly on the drawn line.
                        point_s = new GeoPoint(((PolylineOptions)polylineOptions).getPoints().get(0));
                        point_e = new GeoPoint(((PolylineOptions)polylineOptions).getPoints()
                            .get(((PolylineOptions)polylineOptions).getPoints().size() - 1));
                    } else {
                        point_s = new GeoPoint(((com.baidu.mapapi.map.PolylineOptions)polylineOptions).getPoints().get(0));
                        point_e = new GeoPoint(((com.baidu.mapapi.map.PolylineOptions)polylineOptions).getPoints()
                            .get(((com.baidu.mapapi.map.PolylineOptions)polylineOptions).getPoints().size() - 1));
                    }

                    // 起点
                    View view_start = View.inflate(activity, R.layout.map_start_layout, null);
                    // Google needs the inflated view turned into a bitmap, while Baidu takes the
                    // view directly. Anchor 0.5, 0.5 centers the icon on the point.
                    Object markerOptions_start;
                    if(SdkConfig.useGoogleMap) {
                        BitmapDescriptor bd_start_3 =
                            BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(view_start));
                        markerOptions_start = new MarkerOptions().position(point_s.toGoogleLatLng())
                            .anchor(0.5f, 0.5f).icon(bd_start_3);
                    }else {
                        com.baidu.mapapi.map.BitmapDescriptor bd_start_2 =
                            com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view_start);
                        markerOptions_start = new com.baidu.mapapi.map.MarkerOptions().position(point_s.toBaiduLatLng())
                            .anchor(0.5f, 0.5f).icon(bd_start_2);
                    }
                    activity.mapWrapper.addOverlay(markerOptions_start);

                    // 终点
                    View view_end = View.inflate(activity, R.layout.map_end_layout, null);
                    // Built the same way as the start marker, using the end layout and the last
                    // point.
                    Object markerOptions_end;
                    if(SdkConfig.useGoogleMap) {
                        BitmapDescriptor bd_end_3 = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(view_end));
                        markerOptions_end = new MarkerOptions().position(point_e.toGoogleLatLng())
                            .anchor(0.5f, 0.5f).icon(bd_end_3);
                    }else {
                        com.baidu.mapapi.map.BitmapDescriptor bd_end_2 =
                            com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(view_end);
                        markerOptions_end = new com.baidu.mapapi.map.MarkerOptions().position(point_e.toBaiduLatLng())
                            .anchor(0.5f, 0.5f).icon(bd_end_2);
                    }

                    activity.mapWrapper.addOverlay(markerOptions_end);

                }
                // Added whether or not a track was drawn.
                activity.mapWrapper.addOverlay(MapStyles.getOverlay(1));

                // The camera moves only when bounds exist; without them the map view is not moved.
                if (activity.trackBounds != null) {
                GeoPoint center = activity.trackBounds.getCenter();

                float zoom = activity.trackBounds.getZoomLevel(activity.mapContainer.getWidth(), activity.mapContainer.getHeight(), activity.trackBounds);
                // A container not yet laid out has width 0. Zoom is then recomputed for the screen
                // width and the minimum map height dimension.
                if (activity.mapContainer.getWidth() == 0) {
                    // 宽度为0时按屏幕宽度和最小高度计算缩放
                    int minH =
                        activity.getResources()
                            .getDimensionPixelSize(R.dimen.map_recorder_min_height);
                    zoom = activity.trackBounds.getZoomLevel(activity.displayMetrics.widthPixels, minH, activity.trackBounds);
                }

                activity.mapWrapper.moveTo(center,zoom,1);
                }
                // Called after the overlays even when no polyline was drawn. An exception above
                // skips it and is only printed.
                activity.onTrackDrawn();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
