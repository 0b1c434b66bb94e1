/*
 * Draws one track into a row's embedded map for TracesAdapter. The background step reads the
 * track's GPS file, caps it at 9999 points, stores the track's bounds and converts the points for
 * the Google or Baidu map. The UI step replaces the track's earlier overlays with a polyline,
 * start and end markers and a style overlay, then centres and zooms the map on the bounds. The UI
 * step reads the bounds written in the background, so both steps must run in that order on the
 * same track.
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
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class TrackDrawTask extends AsyncTask {
    final TracesAdapter adapter;
    /**
     * Track, map view and map adapter are captured from the holder at construction, because the
     * holder may be rebound to another track before the task finishes.
     */
    MotionTrack track;
    final TraceViewHolder holder;
    View mapView;
    BaseMapAdapter mapAdapter;
    TrackDrawTask(TracesAdapter traceAdapter, TraceViewHolder traceViewHolder) {
        super();
        adapter = traceAdapter;
        holder = traceViewHolder;
        track = holder.track;
        mapView = holder.mapView;
        mapAdapter = holder.mapAdapter;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        List points = buildTrackPoints(params);
        return points;
    }
    @Override
    protected void onPostExecute(Object points) {
        drawTrack((List)points);
    }
    
    protected List buildTrackPoints(Object... params) {
        try {
            // The result is null when there is no GPS file path, when the file has fewer than two
            // points, or when any exception occurs; the exception is logged.
            if (StringUtils.isEmpty(track.gpsDataPath)) {
                return null;
            }
            
            List<GeoPoint> gpsPoints = MapUtils.readGpsPoints(new File(track.gpsDataPath));
            if (gpsPoints == null || gpsPoints.size() < 2) {
                return null;
            }
            // The bounds are rebuilt from scratch on every run and include only the points kept
            // below, so a truncated track is framed by its first 9999 points alone.
            track.bounds = new TrackBounds();
            //当GPS点达到10000个时，只取前9999个点
            if(gpsPoints.size() >= 10000){
                gpsPoints = gpsPoints.subList(0, 9999);
            }
            for (GeoPoint geoPoint : gpsPoints) {
                track.bounds.include(geoPoint);
            }

            List points = null;
            // The points are converted to the type used by whichever map SDK
            // SdkConfig.useGoogleMap selects. drawTrack uses the same flag to cast them back to
            // the matching LatLng class.
            if (SdkConfig.useGoogleMap) {
                points = MapUtils.toGoogleLatLngs(gpsPoints);
            }
            else {
                points = MapUtils.toBaiduLatLngs(gpsPoints);
            }
            return points;
        }catch (Exception e) {
            Logger.error("TracesActivity", e);
        }
        
        return null;
    }
    
    protected void drawTrack(List points) {
        // Returns without drawing when there are no points, or when the holder now shows a
        // different track because its row was recycled while the points were being built.
        if (points == null || !track.equals(holder.track)) {
            return;
        }

        try {
            // 更新地图信息
            View  startPointView = View.inflate(adapter.activity.getSafeContext(), R.layout.mylocation_overlay, null);
            startPointView.setBackgroundResource(R.drawable.icon_starting_point);
            View endPointView = View.inflate(adapter.activity.getSafeContext(), R.layout.mylocation_overlay, null);
            endPointView.setBackgroundResource(R.drawable.icon_ending_point);
            
            Object polylineOverlay = null;
            Object startOverlay = null;
            Object endOverlay = null;
            if (SdkConfig.useGoogleMap) {
                // The first and last converted points become the start and end markers; the
                // polyline is 6 pixels wide and uses the style's track color.
                final LatLng startPoint = (LatLng)points.get(0);
                final LatLng endPoint = (LatLng)points.get(points.size()-1);
                PolylineOptions options = new PolylineOptions()
                        .width(6)
                        .color(MapStyles.getTrackColor())
                        .addAll(points).visible(true);
               polylineOverlay = options;
               
               BitmapDescriptor startIcon = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(startPointView));
               MarkerOptions marksOption = new MarkerOptions().position(startPoint).icon(startIcon).visible(true);
               startOverlay = marksOption;

               BitmapDescriptor endIcon = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(endPointView));
               MarkerOptions endMarksOption = new MarkerOptions().position(endPoint).icon(endIcon).visible(true);
               endOverlay = endMarksOption;
                
            }
            else {
                final com.baidu.mapapi.model.LatLng startPoint = (com.baidu.mapapi.model.LatLng)points.get(0);
                final com.baidu.mapapi.model.LatLng endPoint = (com.baidu.mapapi.model.LatLng)points.get(points.size()-1);
                com.baidu.mapapi.map.PolylineOptions options = new com.baidu.mapapi.map.PolylineOptions().width(6)
                        .color(MapStyles.getTrackColor()).points(points).visible(true);
                polylineOverlay = options;

                  com.baidu.mapapi.map.BitmapDescriptor startIcon = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(
                          startPointView);
                  com.baidu.mapapi.map.MarkerOptions offCircle = new com.baidu.mapapi.map.MarkerOptions()
                          .position(startPoint)
                          .icon(startIcon)
                          .visible(true);
                  startOverlay = offCircle;

                  com.baidu.mapapi.map.BitmapDescriptor endIcon = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(
                          endPointView);
                  com.baidu.mapapi.map.MarkerOptions endOffCircle = new com.baidu.mapapi.map.MarkerOptions()
                          .position(endPoint)
                          .icon(endIcon)
                          .visible(true);
                  endOverlay = endOffCircle;
            }
            // Overlays from an earlier draw of this track are removed first, so drawing the same
            // track again does not stack a second polyline and marker set on the map.
            if(track.overlays != null){
                for (Object old : track.overlays) {
                    mapAdapter.removeOverlay(old);
                }
            }
            // Four overlay handles are kept, in this order: polyline, start marker, end marker and
            // style overlay. The next draw of this track removes all four.
            track.overlays = new ArrayList<>();
            track.overlays.add(mapAdapter.addOverlay(polylineOverlay));
            track.overlays.add(mapAdapter.addOverlay(startOverlay));
            track.overlays.add(mapAdapter.addOverlay(endOverlay));
            track.overlays.add(mapAdapter.addOverlay(MapStyles.getOverlay(1)));

            GeoPoint boundPoint = track.bounds.getCenter();
            float zoom = track.bounds.getZoomLevel(mapView.getWidth(),mapView.getHeight(), track.bounds);

            // A view that has not been laid out reports width 0. In that case the zoom is
            // recomputed from the shorter screen side and the list item height dimension; for
            // example, a 1080 by 1920 screen gives a width of 1080.
            if (mapView.getWidth() == 0) {
                DisplayMetrics display = DisplayUtil.getDisplayMetrics(adapter.activity.getSafeContext());
                int minSize = Math.min(display.widthPixels, display.heightPixels);
                int itemHeight = adapter.activity.getResources().getDimensionPixelSize(R.dimen.trackitem_recoedheight);
                zoom = track.bounds.getZoomLevel(minSize, itemHeight, track.bounds);
            }
            
            mapAdapter.moveTo(boundPoint, zoom,1);
        }catch (Exception e) {
            Logger.error("TracesActivity", e);
        }
    }
}
