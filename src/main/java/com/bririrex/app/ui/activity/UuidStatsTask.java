/*
 * Fetches UuidStats off the UI thread and writes a one-line summary into
 * UuidFetchActivity.statusTextView.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.uuid.model.UuidStats;
import com.bririrex.app.sdk.bz.uuid.service.UuidManager;

class UuidStatsTask extends AsyncTask {
    final UuidFetchActivity activity;

    UuidStatsTask(UuidFetchActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadStats(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showStats((UuidStats) result);
    }

    protected UuidStats loadStats(Object... params) {
        return UuidManager.getInstance().getStats();
    }

    protected void showStats(UuidStats stats) {
        // The shown used count adds used and usedExtra: total 10, unused 4, used 5 and usedExtra 1
        // give "total:10,unused:4,used:6".
        String text = "total:" + stats.total + ",unused:" + stats.unused + ","
                + "used:" + (stats.used + stats.usedExtra);
        activity.statusTextView.setText("" + text);
    }
}
