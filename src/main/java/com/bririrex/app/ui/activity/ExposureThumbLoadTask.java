/*
 * Loads one exposure grid cell's thumbnail and clip details off the UI thread. It captures the
 * holder's file path when built, then clears the image and shows the formatted duration before
 * starting. In the background it fills in the resolution and GPS flag from per-path caches on the
 * activity, writing them to the holder only if the holder still shows that path. On the UI thread
 * the resulting thumbnail is drawn with Glide, again only for a holder that still matches.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.bz.videooperate.VideoOperateService;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.File;

class ExposureThumbLoadTask extends AsyncTask<Object, Void, String> {
    final ExposureItemHolder holder;
    final ExposureCursorAdapter adapter;
    final String durationText;
    final String itemId;
    final String gpsInfo;
    /**
     * Path the holder had when the task was created; comparing it with holder.filePath detects a
     * cell that was rebound.
     */
    private String boundPath;
    private ExposureItemHolder boundHolder;

    ExposureThumbLoadTask(ExposureCursorAdapter a, ExposureItemHolder h, String d, String i, String g) {
        adapter = a;
        holder = h;
        durationText = d;
        itemId = i;
        gpsInfo = g;
        boundHolder = holder;
        boundPath = holder.filePath;
    }

    @Override
    protected String doInBackground(Object... params) {
        return loadThumbPath(params);
    }

    @Override
    protected void onPostExecute(String thumbPath) {
        showThumb(thumbPath);
    }

    @Override
    protected void onPreExecute() {
        boundHolder.thumbImage.setImageBitmap(null);
        // The adapter has already normalized durationText to a signed integer string, so parsing a
        // value such as "65000" succeeds.
        boundHolder.durationText.setText(TimeUtils.formatDuration(Long.parseLong(durationText)));
        super.onPreExecute();
    }

    protected String loadThumbPath(Object... params) {
        String resolution;
        if (adapter.activity.pathCache.containsKey(boundPath)) {
            resolution = adapter.activity.pathCache.get(boundPath);
        } else {
            resolution = VideoOperateService.getResolution(boundPath, "1920x1080");
            // The result is cached as returned, even when null. The 1920x1080 fallback is applied
            // only to the holder.
            adapter.activity.pathCache.put(boundPath, resolution);
        }
        // the holder may have been rebound to another file meanwhile
        if (boundPath.equals(holder.filePath)) {
            holder.resolution = resolution == null ? "1920x1080" : resolution;
            Logger.info("SharingExposureSelectActivity", "path=" + holder.filePath + ",id=" + itemId + ",duation=" + holder.durationString + ",gosinfo=" + gpsInfo + ",holder.resolution=" + holder.resolution);
        }
        VideoFile record;
        if (adapter.activity.sessionCache.containsKey(boundPath)) {
            record = adapter.activity.sessionCache.get(boundPath);
        } else {
            record = adapter.activity.videoManager.videoDao.find(boundPath, false);
            // Lookup results are stored per path in sessionCache, null included.
            adapter.activity.sessionCache.put(boundPath, record);
        }
        if (boundPath.equals(holder.filePath)) {
            // hasGps requires both a record that reports GPS and a file that still exists;
            // durationMs is parsed only in that case.
            holder.hasGps = record == null ? false : record.hasGps();
            if (holder.hasGps) {
                holder.hasGps = new File(holder.filePath).exists();
                holder.durationMs = Long.parseLong(holder.durationString);
            }
        }
        return new VideoFile(new File(holder.filePath)).thumbPath;
    }

    protected void showThumb(String thumbPath) {
        if (thumbPath == null) {
            // A null path marks the cell not ready, so the next bindView starts another load.
            boundHolder.thumbReady = false;
        } else {
            boundHolder.thumbReady = true;
            if (boundPath.equals(holder.filePath)) {
                try {
                    // Glide is told not to use its disk cache for this file, and load errors are
                    // logged.
                    Glide.with(adapter.activity.context).load(new File(thumbPath)).diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbImage);
                } catch (Exception e) {
                    Logger.error("SharingExposureSelectActivity", e);
                }
            }
        }
    }
}
