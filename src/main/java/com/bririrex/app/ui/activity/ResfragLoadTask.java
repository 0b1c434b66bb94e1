/*
 * Refetches the shown resfrag from the remote store in the background. On the main thread it swaps
 * the result into the activity, rebinds every page, sets up the content and rebuilds the map
 * markers. A null result closes the screen.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.helper.GpsPathResolver;

/**
 * 轨迹数据异步获取任务
 */
class ResfragLoadTask extends AsyncTask {

    final TraceDetailActivity activity;

    ResfragLoadTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadResfrag(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        showResfrag((Resfrag) object);
    }

    protected Resfrag loadResfrag(Object... objects) {
        String path = this.activity.resfrag.track.gpsDataPath;
        // The path is resolved before the query, using the current resfrag's owner key
        // "id@nickName".
        String newPath = GpsPathResolver.instance.resolve(this.activity.resfrag.user.id + "@" + this.activity.resfrag.user.nickName, path);
        Resfrag r = this.activity.trackManager.remoteStore.queryResfrag(this.activity.resfrag);
        // The resolved path is stored only when the fetch returned a resfrag and resolution gave a
        // non-empty path. It is written to the track of the resfrag held at that moment, before
        // showResfrag swaps in the fetched one.
        if (r != null && !TextUtils.isEmpty(newPath)) {
            this.activity.resfrag.track.gpsDataPath = newPath;
        }
        return r;
    }

    /**
     * A null result closes the activity. Otherwise the fetched resfrag and its track replace the
     * current ones, every page is rebound, the content is set up and the markers are rebuilt.
     */
    protected void showResfrag(Resfrag r) {
        if (r == null) {
            this.activity.finish();
            return;
        }
        this.activity.resfrag = r;
        this.activity.track = this.activity.resfrag.track;
        this.activity.driveReportView.bindTrack(this.activity.resfrag);
        this.activity.trackDetailView.setResfrag(this.activity.resfrag);
        this.activity.trackInfoView.setTrack(this.activity.track);
        this.activity.motionTrackInfoView.setTrack(this.activity.track);
        this.activity.setupContent();
        // Markers are cleared before they are rebuilt, so markers from the previous resfrag are
        // not kept next to the new ones.
        this.activity.markers.clear();
        this.activity.buildMarkers();
    }
}
