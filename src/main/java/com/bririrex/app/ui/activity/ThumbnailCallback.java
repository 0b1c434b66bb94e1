/*
 * Feeds thumbnails for the crop strip of ShareVideoCropActivity from a video operation on the
 * given path. A status update carries a file path, a single Bitmap or a list of Bitmaps, and these
 * are pushed into cropSeekBar unless the activity is finishing. Completion and errors are posted
 * to the UI thread as ThumbnailUiUpdate and CropUiEnabler, and isCancelled mirrors the activity's
 * paused flag.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import com.bririrex.app.sdk.bz.videooperate.UpdateCallback;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

class ThumbnailCallback implements UpdateCallback {

    final ShareVideoCropActivity activity;
    final String path;

    ThumbnailCallback(ShareVideoCropActivity activity, String path) {
        this.activity = activity;
        this.path = path;
    }

    @Override
    public void onComplete(String param) {
        activity.runOnUiThread(new ThumbnailUiUpdate(this));
    }

    @SuppressLint("NewApi")
    @Override
    public void onStatusChanged(String status, int update, Object param) {
        if (!activity.finishing && param != null) {
            if (param instanceof String) {
                activity.cropSeekBar.addThumbnail((String) param);
            } else if (param instanceof Bitmap) {
                activity.cropSeekBar.showThumbnail((Bitmap) param);
            } else if (param instanceof List) {
                Logger.log("ShareVideoCropActivity", "get bitmap list");
                for (Bitmap bt : (ArrayList<Bitmap>) param) {
                    activity.cropSeekBar.showThumbnail(bt);
                }
            }
        }
    }

    @Override
    public void onError(String param) {
        activity.runOnUiThread(new CropUiEnabler(this));
    }

    @Override
    public void onProgress(String param) {
        if (!activity.finishing) {
            activity.cropSeekBar.setWaiting(false);
        }
        // When the activity was opened from sharing select, VideoCropTask.onCropFinished skips
        // enabling publish; here it is enabled on each progress report instead.
        if (activity.fromSharingSelect) {
            activity.publishLayout.setEnabled(true);
        }
    }

    @Override
    public boolean isCancelled() {
        return activity.paused;
    }

}
