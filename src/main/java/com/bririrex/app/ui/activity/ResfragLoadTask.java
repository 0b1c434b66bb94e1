package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.bz.paiyouq.model.TrackPointData;

import java.util.List;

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

    /**
     * A local track keeps its event points in the track manager's point store, not in its row, so
     * they are read before the track is shown.
     */
    protected Resfrag loadResfrag(Object... objects) {
        List<TrackPointData> points = this.activity.trackManager.pointStore.queryPoints(this.activity.track.id);
        if (points == null) {
            return null;
        }
        Resfrag r = this.activity.resfrag;
        r.track.trackPointDatas = points;
        return r;
    }

    /**
     * A null result closes the activity. Otherwise the loaded resfrag and its track replace the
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
        this.activity.markers.clear();
        this.activity.buildMarkers();
    }
}
