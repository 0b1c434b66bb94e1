/*
 * Receives the map snapshot for the pending track and writes it as a JPEG in the directory of the
 * track's GPS data file. It records that path on the track and in the local store. The finally
 * block always clears motionTrack and unusedFlag, whichever way the save ends, so the waiting
 * generation task sees this trace as done.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.cluster.MapLoadListener;
import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.sdk.network.wifi.StoragePaths;
import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;

class ThumbnailSaveCallback implements MapLoadListener {

    final ThumbnailCaptureListener owner;
    ThumbnailSaveCallback(ThumbnailCaptureListener owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLoaded() {
    }

    @Override
    public void onSnapshotReady(Bitmap value) {
        try {
            if (owner.activity.motionTrack == null) {
                return;
            }

            if (!owner.activity.isPageResumed()) {
                return;
            }

            if (!StringUtils.isEmpty(owner.activity.motionTrack.thumbUrl)
                    && new File(owner.activity.motionTrack.thumbUrl).exists()) {
                return;
            }

            if (value == null)
                return;

            // The name is built as the GPS data directory, then "MotionTrack_", then the track's
            // formatted creation time, then "_thumb.JPG". Two tracks with the same formatted time
            // would therefore write the same file.
            String thumbFileName = StoragePaths.getDirPath(owner.activity.motionTrack.gpsDataPath)
                    + "MotionTrack_" + MapUtils.formatTime(owner.activity.motionTrack.createTime, false)
                    + "_thumb.JPG";
            boolean succ = ImageUtils.saveBitmap(value, thumbFileName);
            // The path is stored only when saveBitmap reports success and the file is actually on
            // disk. Otherwise thumbUrl keeps its old value.
            if (succ && new File(thumbFileName).exists()) {
                owner.activity.motionTrack.thumbUrl = thumbFileName;
                owner.activity.tracesManager.localStore.updateThumbUrl(owner.activity.motionTrack.id,
                        owner.activity.motionTrack.thumbUrl);
            }
        } catch (Exception e) {
            Logger.debug("TracesActivity", e);
        } finally {
            owner.activity.motionTrack = null;
            owner.activity.unusedFlag = false;
        }
    }
}
