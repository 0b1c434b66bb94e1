/*
 * Reads the track's GPS file in the background, stores the points and their bounds on the
 * activity's track, and converts them to Google or Baidu LatLngs according to
 * SdkConfig.useGoogleMap. On the main thread it replaces the track's previous overlays with a
 * polyline plus start and end markers, then moves the map to the bounds' center at a zoom matched
 * to the map view. A null list leaves the map as it is. A missing path, fewer than two points or
 * an exception all give a null list. Both steps must see the same map SDK, because drawing casts
 * the list items to that SDK's LatLng.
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
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.helper.GpsPathResolver;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹数据异步加载任务
 */
class TrackLoadTask extends AsyncTask {

    final TraceDetailActivity activity;

    TrackLoadTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadTrackPoints(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        drawTrackOverlays((List) object);
    }

    protected List loadTrackPoints(Object... objects) {
        try {
            String path = this.activity.resfrag.track.gpsDataPath;
            // A remote track's path is resolved against its owner key "id@nickName" before the
            // file is read.
            if (this.activity.isRemoteTrack()) {
                path = GpsPathResolver.instance.resolve(this.activity.resfrag.user.id + "@" + this.activity.resfrag.user.nickName, path);
            }
            if (!StringUtils.isEmpty(path)) {
                List<GeoPoint> geoPoints = MapUtils.readGpsPoints(new File(path));
                // The code needs at least two points to draw a line between distinct start and end
                // markers. A file with one point returns null, and nothing is drawn.
                if (geoPoints == null || geoPoints.size() < 2) {
                    return null;
                }
                // The bounds are recreated on each load, so points from an earlier load cannot
                // widen them.
                this.activity.track.bounds = new TrackBounds();
                // Caps the list at 9999 points: subList's end index is exclusive, so 12000 points
                // keep indices 0 to 8998 plus 9998, that is 0 through 9998. The sublist is a view
                // backed by the parsed list.
                if (geoPoints.size() >= 10000) {
                    geoPoints = geoPoints.subList(0, 9999);
                }
                for (GeoPoint geoPoint : geoPoints) {
                    this.activity.track.bounds.include(geoPoint);
                }
                // trackPoints keeps the capped GeoPoint list, while the returned list holds the
                // converted coordinates used for drawing.
                this.activity.trackPoints = geoPoints;
                if (SdkConfig.useGoogleMap) {
                    return MapUtils.toGoogleLatLngs(geoPoints);
                }
                return MapUtils.toBaiduLatLngs(geoPoints);
            }
        } catch (Exception e) {
            Logger.error("TraceDetailActivity", e);
        }
        return null;
    }

    protected void drawTrackOverlays(List list) {
        int height;
        if (list != null) {
            try {
                // The marker layouts are inflated fresh for each draw. Google builds its icon from
                // a bitmap of the view, while Baidu builds the descriptor from the view itself.
                View leftPoint = View.inflate(this.activity.getSafeContext(), R.layout.layout_marker_start_point, null);
                View rightPoint = View.inflate(this.activity.getSafeContext(), R.layout.layout_marker_end_point, null);
                Object polylineOptions;
                Object leftMarkerOption;
                Object rightMarkerOption;
                if (SdkConfig.useGoogleMap) {
                    // The first and last converted points place the start and end markers, each
                    // anchored at its center (0.5, 0.5).
                    LatLng leftLatLng = (LatLng) list.get(0);
                    LatLng rightLatLng = (LatLng) list.get(list.size() - 1);
                    polylineOptions = new PolylineOptions().width(6.0f).color(MapStyles.getTrackColor()).addAll(list).visible(true);
                    BitmapDescriptor leftBitmap = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(leftPoint));
                    leftMarkerOption = new MarkerOptions().position(leftLatLng).icon(leftBitmap).anchor(0.5f, 0.5f).visible(true);
                    rightMarkerOption = new MarkerOptions().position(rightLatLng).icon(BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(rightPoint))).anchor(0.5f, 0.5f).visible(true);
                } else {
                    com.baidu.mapapi.model.LatLng leftLatLng2 = (com.baidu.mapapi.model.LatLng) list.get(0);
                    com.baidu.mapapi.model.LatLng rightLatLng2 = (com.baidu.mapapi.model.LatLng) list.get(list.size() - 1);
                    polylineOptions = new com.baidu.mapapi.map.PolylineOptions().width(6).color(MapStyles.getTrackColor()).points(list).visible(true);
                    com.baidu.mapapi.map.BitmapDescriptor leftBitmap2 = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(leftPoint);
                    leftMarkerOption = new com.baidu.mapapi.map.MarkerOptions().position(leftLatLng2).icon(leftBitmap2).anchor(0.5f, 0.5f).visible(true);
                    rightMarkerOption = new com.baidu.mapapi.map.MarkerOptions().position(rightLatLng2).icon(com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(rightPoint)).anchor(0.5f, 0.5f).visible(true);
                }
                // Overlays from an earlier draw are removed first, so a reload does not stack
                // duplicate lines and markers.
                if (this.activity.track.overlays != null) {
                    for (Object o : this.activity.track.overlays) {
                        this.activity.mapAdapter.removeOverlay(o);
                    }
                }
                // The list order is the polyline, then the start marker, then the end marker, each
                // as returned by addOverlay.
                this.activity.track.overlays = new ArrayList();
                this.activity.track.overlays.add(this.activity.mapAdapter.addOverlay(polylineOptions));
                this.activity.track.overlays.add(this.activity.mapAdapter.addOverlay(leftMarkerOption));
                this.activity.track.overlays.add(this.activity.mapAdapter.addOverlay(rightMarkerOption));
                GeoPoint center = this.activity.track.bounds.getCenter();
                float zoomWidth = this.activity.track.bounds.getZoomLevel(this.activity.mapContent.getWidth(), this.activity.mapContent.getHeight(), this.activity.track.bounds);
                // A width of 0 means mapContent has not been laid out yet. The zoom is then
                // recomputed from the screen's shorter side and the snapshot map height; a
                // 1080x1920 screen, for example, uses a width of 1080 pixels.
                if (this.activity.mapContent.getWidth() == 0) {
                    DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this.activity.getSafeContext());
                    int width = Math.min(dm.widthPixels, dm.heightPixels);
                    height = this.activity.getResources().getDimensionPixelSize(R.dimen.track_snapshot_map_height);
                    zoomWidth = this.activity.track.bounds.getZoomLevel(width, height, this.activity.track.bounds);
                }
                this.activity.mapAdapter.moveTo(center, zoomWidth, 1);
            } catch (Exception e) {
                // Any failure while drawing is only logged, so the old overlays may already be
                // removed while the new ones are only partly added.
                Logger.error("TraceDetailActivity", e);
            }
        }
    }
}
