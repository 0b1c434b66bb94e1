/*
 * Builds, in the background, the cache entry for the current track's snapshot image, named from
 * the device bssid and create time. On the UI thread it then opens the cached snapshot if one
 * exists, or prepares a new one.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.storage.CacheInfo;
import com.bririrex.app.sdk.utils.FileUtils;

class SnapshotTask extends AsyncTask<Object, Void, Boolean> {

    final TraceDetailActivity activity;

    SnapshotTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return takeSnapshot(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        onSnapshotDone(result);
    }

    protected Boolean takeSnapshot(Object...params) {
        // Example: bssid aa:bb and createTime 100 give FileUtils.toFileName of "aa:bb_100", with
        // .jpg appended.
        String fileName = FileUtils.toFileName(activity.track.devBssid + "_" + activity.track.createTime) + ".jpg";
        // cacheInfo is set on the activity from the worker thread and read in onSnapshotDone after
        // the task ends.
        activity.cacheInfo = new CacheInfo(fileName);
        // Always true. Success is read from cacheInfo.isCached afterwards.
        return true;
    }

    protected void onSnapshotDone(Boolean result) {
        // A snapshot not taken yet is captured from the map first.
        if (activity.cacheInfo.isCached())
            activity.openSnapshot();
        else
            activity.prepareSnapshot();
    }
}
