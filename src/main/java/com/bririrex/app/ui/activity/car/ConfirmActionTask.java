package com.bririrex.app.ui.activity.car;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/** Background task that formats the camera's card and reports the result. */
class ConfirmActionTask extends AsyncTask<Object, Void, Integer> {

    final ResetUserConfirmListener listener;

    ConfirmActionTask(ResetUserConfirmListener listener) {
        this.listener = listener;
    }

    /** {@inheritDoc} */
    @Override
    protected Integer doInBackground(Object... params) {
        return confirmInBackground(params);
    }

    /** {@inheritDoc} */
    @Override
    protected void onPostExecute(Integer result) {
        onConfirmResult(result);
    }

    /**
     * Runs off the UI thread and returns the formatStorage error code, where 0 means success.
     */
    protected Integer confirmInBackground(Object... params) {
        return listener.activity.deviceManager.formatStorage(listener.activity.device).errorCode;
    }

    protected void onConfirmResult(Integer result) {
        // UI work is skipped once the activity is closing.
        if (listener.activity.isFinishing())
            return;
        if (result == 0) {
            // On success the storage is marked as formatting, and the format state is then
            // re-evaluated; the sizes shown are those the camera reported after the format.
            listener.activity.storage.formatting = true;
            listener.activity.checkFormatState();
            listener.activity.refreshUi();
            ToastUtils.show(R.string.alert_reset_user_success);
        } else {
            ToastUtils.show(R.string.alert_reset_user_failed);
        }
    }
}
