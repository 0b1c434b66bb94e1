/*
 * AsyncTask that shares the row's device with a user on a background thread. On failure it closes
 * the loading dialog and reopens the bind dialog; on success it passes the user and row on to
 * checkConnection.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class LoginTask extends AsyncTask<Object, Integer, Object> {

    final CamerasFragment fragment;
    final User user;
    final CameraViewHolder holder;

    LoginTask(CamerasFragment f, User u, CameraViewHolder h) {
        this.fragment = f;
        this.user = u;
        this.holder = h;
    }

    @Override
    protected Object doInBackground(Object... params) {
        return loginUser(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast relies on loginUser returning a Boolean for every input.
        onLoginDone((Boolean) result);
    }

    protected Boolean loginUser(Object... params) {
        int ret = SdkManager.getInstance().vodManager.shareDeviceWithUser(user, holder.currentCamera.uuid);
        // Only a return code of 0 counts as success, so any other code, such as -1, leads to the
        // bind dialog.
        return ret == 0;
    }

    protected void onLoginDone(Boolean success) {
        if (!success) {
            // On failure the loading dialog is closed here; on success it is left to
            // checkConnection.
            fragment.loadingDialog.dismiss();
            fragment.showDeviceBindDialog();
        } else {
            fragment.checkConnection(user, holder);
        }
    }
}
