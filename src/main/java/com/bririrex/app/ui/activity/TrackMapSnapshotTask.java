/*
 * Draws one trace's route on the traces map so a thumbnail can be captured. In the background it
 * reads the track's GPS file, keeps at most 9999 points, grows a bounding box over them, and
 * converts them to the active map provider's LatLng type. On the UI thread it replaces the
 * previous overlays with a polyline, start and end markers, and a style overlay. It then sets
 * motionTrack and mapRatio and moves the camera. ThumbnailCaptureListener snapshots once that move
 * ends at mapRatio, and failure paths clear unusedFlag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TrackMapSnapshotTask extends AsyncTask<Object, Integer, List> {

    final ThumbnailGenerateTask owner;
    final com.bririrex.app.sdk.bz.paiyouq.model.Resfrag resfrag;
    /**
     * Taken from resfrag at construction. It becomes activity.motionTrack once the route is drawn.
     */
    MotionTrack track;
    /**
     * Filled in readTrackPoints and read in drawTrackOnMap for center and zoom. AsyncTask runs
     * doInBackground before onPostExecute, so the box is complete when it is read.
     */
    TrackBounds pathBuilder = new TrackBounds();
    TrackMapSnapshotTask(ThumbnailGenerateTask owner, com.bririrex.app.sdk.bz.paiyouq.model.Resfrag resfrag) {
        super();
        this.owner = owner;
        this.resfrag = resfrag;
        track = resfrag.track;
    }

    @Override
    protected List doInBackground(Object[] params) {
        return readTrackPoints(params);
    }

    @Override
    protected void onPostExecute(List value) {
        drawTrackOnMap(value);
    }

    protected List readTrackPoints(Object... params) {
        try {
                ThreadUtils.sleep(300);
                if (StringUtils.isEmpty(track.gpsDataPath)) {
                    return null;
                }

                List gpsPoints = MapUtils.readGpsPoints(new File(track.gpsDataPath));
                // A route needs at least a start and an end point. Otherwise null is returned, and
                // drawTrackOnMap clears unusedFlag.
                if (gpsPoints == null || gpsPoints.size() < 2) {
                    return null;
                }

                // Tracks of 10000 points or more are cut to the first 9999, because subList's end
                // is exclusive. For example, 12000 points keep indexes 0 to 9998, so the end
                // marker sits at point 9998 rather than the true end.
                if (gpsPoints.size() >= 10000) {
                    gpsPoints = gpsPoints.subList(0, 9999);
                }

                // The box covers only the points kept after the cap.
                for (GeoPoint pt : (List<GeoPoint>)gpsPoints) {
                    pathBuilder.include(pt);
                }

                /* 百度地图绘制轨迹 */
                if (!SdkConfig.useGoogleMap) {
                    return MapUtils.toBaiduLatLngs(gpsPoints);
                } else {
                    return MapUtils.toGoogleLatLngs(gpsPoints);
                }
        } catch (Exception e) {
            Logger.debug("TracesActivity", e);
        }
        // Any exception is logged and treated as no data.
        return null;
    }

    /**
     * When no points came back, unusedFlag is cleared and nothing is drawn.
     */
    protected void drawTrackOnMap(List value) {
        if (value == null) {
            owner.activity.unusedFlag = false;
            return;
        }

        try {
            // 创建BitmapDescriptor对象，构建标注图层(需要自定义views，下同)
            View startView = View.inflate(owner.activity.getSafeContext(), R.layout.e_custom_marker_view, null);
            startView.setBackgroundResource(R.drawable.start);
            View endView = View.inflate(owner.activity.getSafeContext(), R.layout.e_custom_marker_view, null);
            endView.setBackgroundResource(R.drawable.dest);

            // The same SdkConfig.useGoogleMap flag chose the LatLng type in readTrackPoints. The
            // casts hold only while the flag is unchanged between the two steps.
            if (SdkConfig.useGoogleMap) {
                LatLng startPoint = (LatLng)value.get(0);
                // 构建Marker图标
                LatLng endPoint = (LatLng)value.get(value.size() - 1);
                // The route is a width-6 line in the style's track colour through every kept
                // point.
                PolylineOptions mPolyline = new PolylineOptions().width(6)
                        .color(MapStyles.getTrackColor())
                        .addAll(value)
                        .visible(true);
                BitmapDescriptor mIcon = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(startView));
                MarkerOptions startMarker = new MarkerOptions().position(startPoint)
                        .icon(mIcon)
                        .visible(true);

                BitmapDescriptor mIconEnd = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(endView));
                MarkerOptions endMarker = new MarkerOptions().position(endPoint)
                        .icon(mIconEnd)
                        .visible(true);

                // The previous trace's overlays are removed first, so items ends up holding just
                // the four overlays of this trace.
                for (Object item : owner.activity.items) {
                    owner.activity.mapAdapter.removeOverlay(item);
                }
                owner.activity.items = new ArrayList<>();
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(mPolyline));
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(startMarker));
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(endMarker));
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(MapStyles.getOverlay(1)));
            } else {
                com.baidu.mapapi.model.LatLng startPoint = (com.baidu.mapapi.model.LatLng)value.get(0);
                // 构建Marker图标
                com.baidu.mapapi.model.LatLng endPoint = (com.baidu.mapapi.model.LatLng)value.get(value.size() - 1);
                com.baidu.mapapi.map.PolylineOptions mPolyline = new com.baidu.mapapi.map.PolylineOptions().width(6)
                        .color(MapStyles.getTrackColor())
                        .points(value)
                        .visible(true);
                com.baidu.mapapi.map.BitmapDescriptor mIcon =
                        com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(startView);
                com.baidu.mapapi.map.MarkerOptions startMarker = new com.baidu.mapapi.map.MarkerOptions().position(startPoint)
                        .icon(mIcon)
                        .visible(true);

                com.baidu.mapapi.map.BitmapDescriptor mIconEnd =
                        com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(endView);
                com.baidu.mapapi.map.MarkerOptions endMarker = new com.baidu.mapapi.map.MarkerOptions().position(endPoint)
                        .icon(mIconEnd)
                        .visible(true);

                // This is the same replacement as in the Google branch, using Baidu overlay types.
                for (Object item : owner.activity.items) {
                    owner.activity.mapAdapter.removeOverlay(item);
                }
                owner.activity.items = new ArrayList<>();
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(mPolyline));
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(startMarker));
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(endMarker));
                owner.activity.items.add(owner.activity.mapAdapter.addOverlay(MapStyles.getOverlay(1)));
            }
            // Center and zoom come from the box, and the zoom is fitted to the thumbnail cache
            // size given to ThumbnailGenerateTask.
            owner.activity.mapListenerHolder = pathBuilder.getCenter();
            owner.activity.mapRatio = pathBuilder.getZoomLevel(owner.cacheWidth, owner.cacheHeight, pathBuilder);
            // motionTrack is set just before the camera moves, so the capture listener knows which
            // track to save when the move ends.
            owner.activity.motionTrack = track;
            owner.activity.mapAdapter.moveTo(owner.activity.mapListenerHolder, owner.activity.mapRatio, 1);
        } catch (Exception e) {
            Logger.debug("TracesActivity", e);
            // Only unusedFlag is cleared here, and motionTrack keeps whatever value it had.
            owner.activity.unusedFlag = false;
        }
    }
}
