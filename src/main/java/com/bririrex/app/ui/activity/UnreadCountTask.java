/*
 * Calls userManager.updateSecrecyInfo with the activity's secrecyInfo on a worker thread and
 * returns its status code. No onPostExecute is defined, so nothing on the UI follows.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class UnreadCountTask extends AsyncTask<Object, Void, Integer> {
    final ReportEditActivity activity;

    UnreadCountTask(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return fetchUnreadCount(params);
    }

    protected Integer fetchUnreadCount(Object... params) {
        return SdkManager.getInstance().userManager.updateSecrecyInfo(this.activity.secrecyInfo);
    }
}
