/*
 * Loads the track's GPS points off the main thread into the activity's shared locations list, then
 * hands that list to the detail and elevation pages on the main thread. Loading is skipped when
 * points are already present or the track has no GPS path, so a second run only redraws.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.map.coord.MapUtils;
import com.bririrex.app.ui.helper.GpsPathResolver;

import java.io.File;

/**
 * 轨迹GPS数据加载任务
 */
class GpsDataLoadTask extends AsyncTask {

    final TraceDetailActivity activity;

    GpsDataLoadTask(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] objects) {
        return loadGpsData(objects);
    }

    @Override
    protected void onPostExecute(Object object) {
        updateViews((Boolean) object);
    }

    protected Boolean loadGpsData(Object... objects) {
        // The result is always true, so onPostExecute uses it only as a trigger, not as a success
        // flag.
        if (this.activity.locations.size() != 0 || this.activity.track.gpsDataPath == null) {
            return Boolean.valueOf(true);
        }
        String gpsDataPath = this.activity.track.gpsDataPath;
        if (this.activity.isRemoteTrack()) {
            // A remote track's stored path is first resolved against its owner key, built as
            // "id@nickName".
            gpsDataPath = GpsPathResolver.instance.resolve(this.activity.resfrag.user.id + "@" + this.activity.resfrag.user.nickName, gpsDataPath);
        }
        this.activity.locations = MapUtils.parseTrackFile(null, new File(gpsDataPath), null);
        return Boolean.valueOf(true);
    }

    protected void updateViews(Boolean v) {
        if (this.activity.trackDetailView != null) {
            this.activity.trackDetailView.setTrackPoints(this.activity.locations);
        }
        if (this.activity.trackInfoView != null) {
            this.activity.trackInfoView.setPoints(this.activity.locations);
        }
    }
}
