/*
 * Runs the fullscreen action for the live view in the background. It releases the player, calls
 * takeSnapshot on the controller's item while ProgressCallback forwards progress to handler2, and
 * then reopens the stream. The fullscreen button stays disabled from onPreExecute until
 * onPostExecute, so the button cannot start a second run while one is pending.
 */
package com.bririrex.app.ui.third.nvt;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.transport.response.BaseResponse;
import com.bririrex.app.ui.helper.ToastUtils;

class ConnectDeviceTask extends AsyncTask<Object, Object, BaseResponse> {
    final NvtLiveMediaController controller;

    ConnectDeviceTask(NvtLiveMediaController controller) {
        this.controller= controller;
    }

    protected BaseResponse doInBackground(Object... params) {
        this.controller.player.release();
        BaseResponse res = SdkManager.getInstance().userTracker.takeSnapshot(this.controller.item, new ProgressCallback(this));
        // The stream is reopened only while the page is resumed and not finishing; otherwise the
        // player stays released.
        if (this.controller.activity.isPageResumed() && !this.controller.activity.isFinishing()) {
            this.controller.play(this.controller.currentUrl, this.controller.getStreamIndex());
        }
        return res;
    }

    protected void onPostExecute(BaseResponse result) {
        // A null result or errorCode 0 shows nothing. Code -11 shows the recording error message,
        // and any other code shows the connection-failed one.
        if (result != null && result.errorCode != 0) {
            ToastUtils.show(result.errorCode == -11 ? R.string.dev_record_error : R.string.progress_dialog_conn_failed);
        }
        this.controller.fullscreenButton.setEnabled(true);
    }

    protected void onPreExecute() {
        this.controller.fullscreenButton.setEnabled(false);
    }
}
