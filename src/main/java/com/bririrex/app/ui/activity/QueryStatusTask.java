package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

/**
 * Asks, in the background, whether unread messages exist. The class has no onPostExecute override,
 * so the answer is not passed back to MsgListActivity here.
 */
class QueryStatusTask extends AsyncTask<Object, Integer, Boolean> {
    final MsgListActivity activity;

    QueryStatusTask(MsgListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return queryStatus(params);
    }

    protected Boolean queryStatus(Object... params) {
        return SdkManager.getInstance().userManager.paiyouqManager.hasUnreadMsg();
    }
}
