/*
 * Fetches SIM traffic for the row's camera via fetchSimTraffic off the UI thread, then decides on
 * the UI thread whether live view can start. On a failed fetch, or with no data left, it dismisses
 * loadingDialog and shows a toast or the fragment's dismiss dialog. Otherwise it calls startLive
 * and leaves the dialog up.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;

class CheckConnectionTask extends AsyncTask<Object, Object, Object> {
    final CamerasFragment fragment;
    final User user;
    final CameraViewHolder item;

    CheckConnectionTask(CamerasFragment outer,CameraViewHolder holder, User currentUser) {
        this.fragment=outer;
        this.item = holder;
        this.user = currentUser;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return this.checkCameraOnline(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        this.onCheckFinished((Boolean)result);
    }

    protected Boolean checkCameraOnline(Object... params) {
        // True only when fetchSimTraffic returns 0.
        return SdkManager.getInstance().vodManager.fetchSimTraffic(this.item.currentCamera)==0;
    }

    /**
     * loadingDialog must be non-null on both failure paths.
     */
    protected void onCheckFinished(Boolean success) {
        if(!success) {
            this.fragment.loadingDialog.dismiss();
            ToastUtils.show(R.string.camera_operation_failed);
        } else if(!(this.item.currentCamera.simCardParamInfo.dataRemainTraffic <= 0.0D)
                || this.item.currentCamera.simCardParamInfo.isHalfDeactivatedState()) {
            // Reached when remaining traffic is above zero or the SIM is half-deactivated.
            // Example: 0.0 remaining on a SIM that is not half-deactivated goes to
            // showDismissDialog instead.
            fragment.startLive(this.item, this.user);
        } else {
            this.fragment.loadingDialog.dismiss();
            fragment.showDismissDialog();
        }

    }
}
