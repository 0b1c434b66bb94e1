/*
 * Sends the "querryStatus" command to the remote device off the UI thread. On the UI thread it
 * shows the success toast for a result of 0 and the failure toast for any other result.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class SubmitLocationTask extends AsyncTask<Object, Void, Integer> {
    final RemoteLocationActivity activity;

    SubmitLocationTask(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return submitLocation(params);
    }

    @Override
    protected void onPostExecute(Integer rst) {
        showSubmitResult(rst);
    }

    protected Integer submitLocation(Object... params) {
        // The camera is asked through the cloud to send its status, its position included.
        return activity.vodManager.sendTopvdnCommand(activity.vodDevice, "querryStatus");
    }

    protected void showSubmitResult(Integer rst) {
        // The toast reports only whether the command was sent; the status the device sends back is
        // not read here.
        if (rst == 0) {
            ToastUtils.show(R.string.location_submit_success_tips);
        } else {
            ToastUtils.show(R.string.location_submit_fail_tips);
        }
    }
}
