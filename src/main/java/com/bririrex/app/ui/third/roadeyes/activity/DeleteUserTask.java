/*
 * Deletes the user shown by the owning screen off the UI thread and reports the outcome with a
 * long toast. doInBackground calls the SDK delete with that user's id, and onPostExecute shows
 * either the success text or the network-failure text.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

class DeleteUserTask extends AsyncTask {
    final AvatarMenuListener menuListener;
    DeleteUserTask(AvatarMenuListener menuListener){
        this.menuListener = menuListener;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return removeUser(params);
    }

    @Override
    protected void onPostExecute(Object result) {
      showResult((Boolean) result);
    };

    protected Boolean removeUser(Object... arg0) {
        // Stays false when the screen has no user, so the failure toast is shown without any SDK
        // call.
        Boolean result = false;
        if (menuListener.activity.user != null) {
            result = SdkManager.getInstance().userManager.deleteUser(menuListener.activity.user.id);
        }
        return result;
    }

    protected void showResult(Boolean result) {
        if (result) {
            ToastUtils.showLong(R.string.user_tip_delete_account_succ);
        } else {
            ToastUtils.showLong(R.string.user_tip_network_failed);
        }
    }
}
