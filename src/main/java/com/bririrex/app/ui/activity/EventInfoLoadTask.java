/*
 * Fetches a location from the media sync manager on a worker thread. When one comes back, it
 * passes it to the activity on the UI thread; a null result leaves the activity unchanged.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;

/** 后台加载任务 */
class EventInfoLoadTask extends AsyncTask<Object, Object, LocationInfo> {

    final CreatEventActivity activity;

    EventInfoLoadTask(CreatEventActivity activity) {
        this.activity = activity;
    }

    @Override
    protected LocationInfo doInBackground(Object... params) {
        return fetchEventInfo(params);
    }

    @Override
    protected void onPostExecute(LocationInfo result) {
        applyEventInfo(result);
    }

    /**
     * 获取事件
     */
    protected LocationInfo fetchEventInfo(Object... params) {
        return SdkManager.getInstance().mediaSyncManager.getLocation(3);
    }
    
    /**
     * 应用事件
     */
    protected void applyEventInfo(LocationInfo result){
        if (result != null) {
            activity.applyLocation(result);
        }
    }
}
