/*
 * Prepares the home map for track thumbnails. It takes the map adapter from the MainActivity's
 * home map view, hides zoom controls, adds a style overlay and creates start and end markers.
 * Tracks load once, on the first resume, through a TrackLoadTask on the task executor.
 * generateThumbnail repositions the map and starts a worker thread with the shorter screen side
 * and the thumbnail size. Lifecycle calls are forwarded to the map adapter, and any exception is
 * logged instead of thrown.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.bririrex.app.sdk.cluster.BaseMapAdapter;
import com.bririrex.app.sdk.map.adapter.GoogleMapAdapter;
import com.bririrex.app.sdk.cluster.MapDefaults;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.MarkerOverlay;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.activity.MainActivity;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.VMapView;

import java.util.ArrayList;

public class TrackThumbGenerateView extends AbsHandlerView{

    BaseMapAdapter mapAdapter;
    public ArrayList<MotionTrack> tracks;
    MainActivity mainActivity;
    MarkerOverlay startMarker;
    MarkerOverlay endMarker;
    TrackManager trackManager;
    Object markerOwner;
    private Context hostContext;
    boolean initialized = false;
    boolean enabled = true;

    public TrackThumbGenerateView(Context context) {
        super(context);
        hostContext = context;
        // The context must be a MainActivity, or this cast throws ClassCastException.
        mainActivity = (MainActivity) context;
        trackManager = TrackManager.getDefault();
        initMap();
    }

    private void initMap() {
        // Needs the activity's layout to be set already, because the map view is looked up by id.
        mapAdapter = ((VMapView) mainActivity.findViewById(R.id.home_map_view)).getAdapter();
        mapAdapter.showZoomControls(false);
        mapAdapter.addOverlay(MapStyles.getOverlay(1));
        createMarkers();
    }

    private void createMarkers() {
        View startView = View.inflate(getContext(), R.layout.i_item_track_motion_icon, null);
        startView.setBackgroundResource(R.drawable.icon_track_motion_start);

        View endView = View.inflate(getContext(), R.layout.i_item_track_motion_icon, null);
        endView.setBackgroundResource(R.drawable.icon_track_motion_end);
        Object oStart = null;
        Object oEnd = null;
        // Marker options are built for whichever map library backs the adapter. The Google adapter
        // takes a bitmap rendered from the view, and the other branch passes the view to the Baidu
        // factory directly.
        if (mapAdapter instanceof GoogleMapAdapter) {
            BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(startView));
            // Both markers start at the default centre and are anchored at (0.5, 0.5), so the
            // icon's middle sits on the point.
            oStart = new com.google.android.gms.maps.model.MarkerOptions().icon(bitmap).visible(true).position(MapDefaults.DEFAULT_CENTER.toGoogleLatLng()).anchor(0.5f, 0.5f);

            bitmap = BitmapDescriptorFactory.fromBitmap(MapUtils.viewToBitmap(endView));
            oEnd = new com.google.android.gms.maps.model.MarkerOptions().icon(bitmap).visible(true).position(MapDefaults.DEFAULT_CENTER.toGoogleLatLng()).anchor(0.5f, 0.5f);
        } else {
            com.baidu.mapapi.map.BitmapDescriptor bitmap = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(startView);
            oStart = new com.baidu.mapapi.map.MarkerOptions().icon(bitmap).visible(true).position(MapDefaults.DEFAULT_CENTER.toBaiduLatLng()).anchor(0.5f, 0.5f);

            bitmap = com.baidu.mapapi.map.BitmapDescriptorFactory.fromView(endView);
            oEnd = new com.baidu.mapapi.map.MarkerOptions().icon(bitmap).visible(true).position(MapDefaults.DEFAULT_CENTER.toBaiduLatLng()).anchor(0.5f, 0.5f);
        }
        // The objects returned by addOverlay are wrapped in MarkerOverlay and kept as the start
        // and end marker fields.
        startMarker = new MarkerOverlay(mapAdapter.addOverlay(oStart));
        endMarker = new MarkerOverlay(mapAdapter.addOverlay(oEnd));
        mapAdapter.addOverlay(MapStyles.getOverlay(1));
    }

    @Override
    public void onShow() {

    }

    @Override
    public void restoreState(Bundle savedState) {

    }

    private void loadTracks() {
        TaskExecutor.execute(new TrackLoadTask(this));
    }

    void generateThumbnail() {
        mapAdapter.moveTo(null, 3.5f, 1);
        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(getContext());
        int miniLen = Math.min(dm.widthPixels, dm.heightPixels);
        int thumbWidth = getResources().getDimensionPixelSize(R.dimen.track_motion_thumb_wh);
        // If either size is zero, no thread is started.
        if (miniLen != 0 && thumbWidth != 0) {
            ThumbGenerateThread thumbGenerateThread = new ThumbGenerateThread(this, "TrackThumbGenerateView_work", miniLen, thumbWidth);
            thumbGenerateThread.start();
        }
    }
    
    // Loads the tracks only once.
    private void scheduleLoad() {
        // The flag is set before the load starts, so a second resume while loading does not queue
        // another task.
        if (!initialized) {
            initialized = true;
            loadTracks();
        }
    }

    @Override
    public void onDestroy() {
        try {
            mapAdapter.onDestroy();
        } catch (Exception e) {
            Logger.error("TrackThumbGenerateView", e);
        }
    }

    @Override
    public void onHide() {
        try {
            // Hiding the view asks the map adapter to release memory through its low-memory
            // callback.
            mapAdapter.onLowMemory();
        } catch (Exception e) {
            Logger.error("TrackThumbGenerateView", e);
        }
    }

    @Override
    public void onPause() {
        try {
            // super.onPause runs inside the try, so its exception is logged too, and
            // mapAdapter.onPause is then skipped.
            super.onPause();
            mapAdapter.onPause();
        } catch (Exception e) {
            Logger.error("TrackThumbGenerateView", e);
        }
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            mapAdapter.onResume();
            // Runs after the map resumes. If an earlier call throws, this is skipped, initialized
            // stays false, and the next resume tries again.
            scheduleLoad();
        } catch (Exception e) {
            Logger.error("TrackThumbGenerateView", e);
        }
    }
}
