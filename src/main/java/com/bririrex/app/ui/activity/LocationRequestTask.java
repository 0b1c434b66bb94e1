/*
 * Sends a capture request for the remote device off the UI thread, with 25000 as the timeout
 * argument and LocationRequestCallback to receive the later response. On the UI thread it shows a
 * toast when requestCapture returns nonzero.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class LocationRequestTask extends AsyncTask<Object, Void, Integer> {
    final RemoteLocationActivity activity;

    LocationRequestTask(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return requestLocation(params);
    }

    @Override
    protected void onPostExecute(Integer rst) {
        onLocationRequested(rst);
    }

    protected Integer requestLocation(Object... params) {
        return activity.vodManager.requestCapture(activity.vodDevice, new LocationRequestCallback(this), 25000L);
    }

    protected void onLocationRequested(Integer rst) {
        // A result of zero shows nothing here; any other value shows the failure tip.
        if (rst.intValue() != 0) {
            ToastUtils.show(R.string.gps_request_fail_tips);
        }
    }
}
