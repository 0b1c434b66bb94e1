/*
 * Frames the motion track on the map and saves the map snapshot as the track's thumbnail. When the
 * map loads, the camera moves to the centre of the track bounds at a zoom fitted to the map
 * container. When the snapshot arrives, it is written next to the track's GPS data. The path is
 * then stored on the track and in TrackManager's local store, and thumbMissingView is hidden. A
 * failed save finishes the activity.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.bz.paiyouq.tracks.TrackManager;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.ui.helper.DisplayUtil;

import java.io.File;

/**
 * 缩略图截屏回调
 */
class ThumbnailCaptureCallback implements MapLoadListener {
    final ShareEditActivity activity;

    ThumbnailCaptureCallback(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapLoaded() {
        // When the track has no bounds, the camera is left where it is.
        if(activity.motionTrack.bounds != null) {
            GeoPoint mapCenter = activity.motionTrack.bounds.getCenter();
            float zoomLevel = activity.motionTrack.bounds.getZoomLevel(activity.mapContainer.getWidth(), activity.mapContainer.getHeight(),
                    activity.motionTrack.bounds);
            // A container width of 0 means the view has not been measured yet. The zoom is then
            // refitted to the shorter screen side and the track_snapshot_map_height dimension; for
            // example, a 1080x1920 screen uses a width of 1080.
            if(activity.mapContainer.getWidth() == 0) {
                DisplayMetrics dm = DisplayUtil.getDisplayMetrics(activity);
                int width = Math.min(dm.widthPixels, dm.heightPixels);
                int height = activity.getResources().getDimensionPixelSize(R.dimen.track_snapshot_map_height);
                zoomLevel = activity.motionTrack.bounds.getZoomLevel(width, height, activity.motionTrack.bounds);
            }
            activity.mapController.moveTo(mapCenter, zoomLevel, 1);
        }
    }

    @Override
    public void onSnapshotReady(Bitmap snapshot) {
        // Snapshots are ignored while the page is not resumed or once thumbMissingView is GONE. A
        // successful save sets it to GONE, so later snapshots are not saved again.
        if(!activity.isPageResumed() || activity.thumbMissingView.getVisibility() == View.GONE) {
            return;
        }
        // The file name is the GPS data directory, then MotionTrack_, the formatted createTime,
        // and _thumb.JPG.
        String thumbPath = StoragePaths.getDirPath(activity.motionTrack.gpsDataPath) + "MotionTrack_"
                + MapUtils.formatTime(activity.motionTrack.createTime, false) + "_thumb.JPG";
        boolean saved = ImageUtils.saveBitmap(snapshot, thumbPath);
        // The track is updated only when saveBitmap reports success and the file also exists.
        if(saved && new File(thumbPath).exists()) {
            //更新缩略图到数据库
            activity.motionTrack.thumbUrl = thumbPath;
            TrackManager.getDefault().localStore.updateThumbUrl(activity.motionTrack.id, activity.motionTrack.thumbUrl);
            activity.thumbMissingView.setVisibility(View.GONE);
        } else {
            activity.finish();
        }
    }
}
