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

    /**
     * Always returns true. Reading is skipped when data is already loaded or the track has no GPS
     * path, so reruns do not reread the file.
     */
    protected Boolean loadGpsData(Object... objects) {
        if (this.activity.gpsDataList.size() != 0 || this.activity.track.gpsDataPath == null) {
            return Boolean.valueOf(true);
        }
        String gpsDataPath = this.activity.track.gpsDataPath;
        if (this.activity.isOnlineTrack()) {
            gpsDataPath = GpsPathResolver.instance.resolve(this.activity.resfrag.user.id + "@" + this.activity.resfrag.user.nickName, gpsDataPath);
        }
        this.activity.gpsDataList = MapUtils.parseTrackFile(null, new File(gpsDataPath), null);
        return Boolean.valueOf(true);
    }

    /**
     * Either page may be null and is then skipped; both pages receive the same list.
     */
    protected void updateViews(Boolean v) {
        if (this.activity.speedPage != null) {
            this.activity.speedPage.bindGpsData(this.activity.gpsDataList);
        }
        if (this.activity.elevationPage != null) {
            this.activity.elevationPage.bindGpsData(this.activity.gpsDataList);
        }
    }
}
