/*
 * Reads the asset cityCodeAndTrafficPolice.json off the UI thread and parses it into a string map
 * using the activity's own helpers. On the UI thread it stores that map in the activity's
 * areaWeiboMap field and logs it.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.utils.Logger;

import java.util.Map;

class CityCodeLoadTask extends AsyncTask<Object, Void, Map<String, String>> {
    final ReportEditActivity activity;

    CityCodeLoadTask(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Map<String, String> doInBackground(Object... params) {
        return loadCityCodes(params);
    }

    @Override
    protected void onPostExecute(Map<String, String> rst) {
        saveCityCodes(rst);
    }

    /**
     * Runs through onPostExecute on the UI thread, so the map is swapped in on the same thread as
     * the code that reads it there.
     */
    protected void saveCityCodes(Map<String, String> rst) {
        this.activity.areaWeiboMap = rst;
        Logger.debug("ReportEditActivity", this.activity.areaWeiboMap.toString());
    }

    protected Map<String, String> loadCityCodes(Object... params) {
        String content = this.activity.readAssetText("cityCodeAndTrafficPolice.json");
        return this.activity.parseJsonMap(content);
    }
}
