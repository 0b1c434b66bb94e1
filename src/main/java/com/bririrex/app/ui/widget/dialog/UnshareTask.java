/*
 * Background task that asks the VOD service to stop sharing the camera. On success it closes the
 * dialog, marks the camera as not shared, refreshes the status views and broadcasts a share-state
 * change. On failure it only shows a long toast.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class UnshareTask extends AsyncTask<Object, Void, Boolean> {
    final CameraShareDialog dialog;

    UnshareTask(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        return unshareInBackground(args);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        onUnshareResult(success);
    }

    protected Boolean unshareInBackground(Object... params) {
        // A zero code gives true and any other code gives false.
        int code = SdkManager.getInstance().vodManager.unshareDevice(this.dialog.camera.shareStatus);
        Boolean result = Boolean.valueOf(false);
        if (code == 0) {
            return Boolean.valueOf(true);
        }
        return result;
    }

    protected void onUnshareResult(Boolean success) {
        if (success.booleanValue()) {
            // The success toast is skipped while shareStatus still reports isSharing.
            if (!this.dialog.camera.shareStatus.isSharing()) {
                ToastUtils.showLong(R.string.cancel_share_succeed);
            }
            this.dialog.dismiss();
            // Cleared after dismiss; the refresh then redraws the views of the closed dialog.
            this.dialog.camera.shareStatus.isShared = false;
            this.dialog.refreshShareState();
            SdkManager.getInstance().vodManager.notifyMessage(1114117, null);
            return;
        }
        ToastUtils.showLong(R.string.cancel_share_failed);
    }
}
