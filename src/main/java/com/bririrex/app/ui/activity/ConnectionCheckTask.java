/*
 * Checks the connection through the SDK settings manager on a background thread, then shows a
 * success or failure toast on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class ConnectionCheckTask extends AsyncTask<Object, Void, Boolean> {
    final ConnectionCheckConfirmListener listener;


    ConnectionCheckTask(ConnectionCheckConfirmListener li) {
        listener = li;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        return this.checkConnection(params);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        this.showResultToast(result);
    }

    /**
     * Runs inside doInBackground, off the UI thread. The params are passed in but not read.
     */
    protected Boolean checkConnection(Object... params) {
        return SdkManager.getInstance().settingsManager.checkConnection();
    }

    protected void showResultToast(Boolean result) {
        // The Boolean is auto-unboxed, so a null result would throw NullPointerException here.
        if (result) {
            ToastUtils.show(R.string.wxcheck_tip_sucess);
        } else {
            ToastUtils.show(R.string.wxcheck_tip_fail);
        }
    }

}
