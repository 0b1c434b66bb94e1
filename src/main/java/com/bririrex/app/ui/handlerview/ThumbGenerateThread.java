/*
 * Renders missing track thumbnails on a background runnable, one track at a time. For each track
 * it reads the GPS points, prepares bounds, end points and a polyline for the active map adapter,
 * registers a ThumbDrawTask as the map's load listener, then polls for the snapshot and saves it.
 * The non-final fields hold per-track state that is written here and read by
 * ThumbDrawTask.onMapLoaded, so they are set before the listener is registered.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.PolylineOptions;
import com.bririrex.app.sdk.map.adapter.GoogleMapAdapter;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.map.model.MapStyles;
import com.bririrex.app.sdk.bz.map.model.TrackBounds;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.sdk.utils.VRunnable;

import java.io.File;
import java.util.List;

class ThumbGenerateThread extends VRunnable {
    final TrackThumbGenerateView thumbView;
    final int thumbWidth;
    final int thumbHeight;
    TrackBounds pathPoints;
    GeoPoint startPoint;
    /**
     * Holds either a Google or a Baidu PolylineOptions, depending on the adapter, which is why it
     * is typed as Object.
     */
    Object polylineOptions;
    GeoPoint endPoint;

    ThumbGenerateThread(TrackThumbGenerateView parent, String threadname, int thumbW, int thumbH) {
        super(threadname);
        this.thumbView = parent;
        this.thumbWidth = thumbW;
        this.thumbHeight = thumbH;
    }
    
    @Override
    public void work() {
        for (MotionTrack track : this.thumbView.tracks) {
            long start = System.currentTimeMillis();
            if (StringUtils.isEmpty(track.gpsDataPath)) {
                continue;
            }
            if (!StringUtils.isEmpty(track.thumbUrl) && new File(track.thumbUrl).exists())
                continue;
            // Once the page is no longer resumed, the whole pass stops, not just the current
            // track.
            if (!this.thumbView.mainActivity.isPageResumed()) {
                break;
            }
            List<GeoPoint> pathPoints = MapUtils.readGpsPoints(new File(track.gpsDataPath));
            if (pathPoints == null || pathPoints.size() < 2) {
                Logger.debug("TrackThumbGenerateView", "doCreateThumb() not find valid latlng points: "+track.gpsDataPath);
                continue;
            }
            // Caps the line at 9999 points. For example, a 12000-point track keeps its first 9999,
            // so the end marker sits at point 9999.
            if (pathPoints.size() >= 10000) {
                pathPoints = pathPoints.subList(0, 9999);
            }
            this.pathPoints = new TrackBounds();
            for (GeoPoint item : pathPoints) {
                this.pathPoints.include(item);
            }
            
            //create point and line
            this.startPoint = pathPoints.get(0);
            this.endPoint = pathPoints.get(pathPoints.size()-1);
            // The polyline type must match the adapter's map library; both branches use width 6
            // and the shared track colour.
            if (this.thumbView.mapAdapter instanceof GoogleMapAdapter) {
                this.polylineOptions = new PolylineOptions()
                    .width(6)
                    .color(MapStyles.getTrackColor())
                    .addAll(MapUtils.toGoogleLatLngs(pathPoints))
                    .visible(true);
            }
            else {
                this.polylineOptions = new com.baidu.mapapi.map.PolylineOptions()
                    .width(6)
                    .color(MapStyles.getTrackColor())
                    .points(MapUtils.toBaiduLatLngs(pathPoints))
                    .visible(true);
            }
            Logger.debug("TrackThumbGenerateView", "doCreateThumb() "+FileUtils.getFileName(track.gpsDataPath)+" generate point and line ok" +
                    ", pointSize:"+pathPoints.size()+" time:"+(System.currentTimeMillis()-start));
            
            ThumbSnapshotListener loadListener = new ThumbDrawTask(this, track);
            this.thumbView.mapAdapter.setLoadListener(loadListener);
            Bitmap snapshot = loadListener.getSnapshot();
            long startTime = System.currentTimeMillis();
            // Polls once a second until a snapshot arrives, the page leaves the resumed state, or
            // more than 10000 ms have passed since polling began. A single track can therefore
            // wait a little over ten seconds.
            while(snapshot == null) {
                ThreadUtils.sleep(1000);
                snapshot = loadListener.getSnapshot();
                if (!this.thumbView.mainActivity.isPageResumed() || System.currentTimeMillis() - startTime > 10000) {
                    break;
                }
            }
            Logger.info("TrackThumbGenerateView", "doCreateThumb() "+FileUtils.getFileName(track.gpsDataPath)
                    +" snapshot time:"+(System.currentTimeMillis()-startTime)+" result:"+(snapshot != null));
            // Reads the snapshot again rather than reusing the loop's copy, so a bitmap delivered
            // after the last poll is still saved; a null bitmap saves nothing.
            saveThumb(track, loadListener.getSnapshot());
        }
    }
    
    /**
     * Writes the bitmap next to the GPS file as MotionTrack_<formatted createTime>_thumb.JPG. The
     * path is recorded on the track and in the local store only when saving succeeded and the file
     * exists. A null bitmap or any exception leaves thumbUrl unchanged, so the track is tried
     * again on a later pass.
     */
    public void saveThumb(MotionTrack track, Bitmap thumb) {
        try {
            if (thumb != null) {
                String path = StoragePaths.getDirPath(track.gpsDataPath)
                        +"MotionTrack"+"_"+MapUtils.formatTime(track.createTime, false)+"_thumb.JPG";
                boolean success = ImageUtils.saveBitmap(thumb, path);
                if (success) { 
                    if (new File(path).exists()) {
                        track.thumbUrl = path;
                        this.thumbView.trackManager.localStore.updateThumbUrl(track.id, track.thumbUrl);
                    }
                }
            }
        }
        catch(Exception e) {
            Logger.error("TrackThumbGenerateView", e);
        }
    }

    @Override
    protected void onCleanup() {
        // Clears the same initialized flag that TrackLoadTask.finishPrepare clears when no thread
        // is started.
        this.thumbView.initialized = false;
    }
}
