/*
 * Background task that sends a public-visibility change for the camera to the VOD service. On the
 * UI thread it then broadcasts a share-state message on success or shows a failure toast, and in
 * both cases refreshes the dialog's status views.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class SetPublicTask extends AsyncTask<Object, Void, Boolean> {
    final CameraShareDialog dialog;
    final boolean isPublic;

    SetPublicTask(CameraShareDialog dialog, boolean isPublic2) {
        this.dialog = dialog;
        this.isPublic = isPublic2;
    }

    @Override
    protected Boolean doInBackground(Object... args) {
        return setPublicInBackground(args);
    }

    @Override
    protected void onPostExecute(Boolean success) {
        applyPublicResult(success);
    }

    protected Boolean setPublicInBackground(Object... params) {
        // The flag is inverted: isPublic true sends 0 and false sends 1.
        int code = this.dialog.vodService.setDevicePublic(this.dialog.camera.shareStatus, this.isPublic ? 0 : 1);
        Boolean result = Boolean.valueOf(false);
        if (code == 0) {
            return Boolean.valueOf(true);
        }
        return result;
    }

    protected void applyPublicResult(Boolean success) {
        if (success.booleanValue()) {
            SdkManager.getInstance().vodManager.notifyMessage(1114117, null);
        } else {
            ToastUtils.show(R.string.my_online_opreator_failed);
        }
        // Runs after failure too, so the status task redraws the switch after either outcome.
        this.dialog.refreshShareState();
    }
}
