/*
 * Logs the current user out off the main thread while a loading dialog is shown. Back on the main
 * thread it dismisses the dialog; result 0 marks the user logged out, shows a success toast and
 * finishes the activity, and any other value shows a failure toast.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class LogoutTask extends AsyncTask<Object, Void, Integer> {
    final UserInfoActivityRE activity;

    LogoutTask(UserInfoActivityRE activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        activity.loadingDialog = LoadingDialog.create(activity.getSafeContext(), activity.getString(R.string.is_logouting));
        activity.loadingDialog.setDuration(10);
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return SdkManager.getInstance().userManager.logout();
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleLogoutResult(result);
    }

    protected void handleLogoutResult(Integer result) {
        // When the activity is finishing or not resumed, none of this runs, not even the dialog
        // dismissal.
        if (!activity.isFinishing() && activity.isPageResumed()) {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                // Cleared so that a later null check on loadingDialog sees no open dialog.
                activity.loadingDialog = null;
            }
    
            if (result == 0) {
                activity.user.isLogon = false;
                ToastUtils.show(R.string.logout_sucess);
                // 关闭当前的界面
                activity.finish();
            } else {
                ToastUtils.show(R.string.logout_fail);
            }
        }
    }
    
}
