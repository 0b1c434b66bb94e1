/*
 * Sends a remote capture request off the UI thread through the controller's vodManager, with
 * CaptureCallback receiving the later response, then reports a nonzero request result as a failure
 * toast on the UI thread.
 */
package com.bririrex.app.ui.player;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 远程截取任务
 */
class CaptureTask extends AsyncTask<Object, Integer, Integer> {
    final RemoteMediaController controller;

    CaptureTask(RemoteMediaController controller) {
        this.controller = controller;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return capture(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        showCaptureResult(result);
    }

    /**
     * 截取
     */
    protected Integer capture(Object... params) {
        // 20000 is passed as the request's timeout argument; the returned code goes to
        // onPostExecute, apart from whatever CaptureCallback later receives.
        return controller.vodManager.requestCapture(controller.vodDevice, new CaptureCallback(this), 20000);
    }

    protected void showCaptureResult(Integer result) {
        // Only 0 counts as success; any other code shows the same toast that CaptureCallback uses
        // for timeout and error.
        if (result != 0) {
            ToastUtils.show(R.string.snapshot_failed);
        }
    }
}
