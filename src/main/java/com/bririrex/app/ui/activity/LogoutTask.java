/*
 * Logs the user out in the background behind a loading dialog. On success it returns to
 * MainActivity and finishes the user info screen. The dialog is stored on the activity so that
 * onLogoutResult can dismiss it.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class LogoutTask extends AsyncTask<Object, Void, Integer> {

    final UserInfoActivity activity;

    LogoutTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object[] params) {
        return this.logout(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.onLogoutResult(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        this.activity.loadingDialog = LoadingDialog.create(this.activity.getSafeContext(),
                this.activity.getString(R.string.user_loging_out));
        this.activity.loadingDialog.setDuration(10);
    }

    protected Integer logout(Object[] params) {
        return SdkManager.getInstance().userManager.logout();
    }

    protected void onLogoutResult(Integer res) {
        // If the activity is finishing or not resumed, the result is dropped entirely, including
        // the dialog dismissal and the navigation.
        if (this.activity.isFinishing() || !this.activity.isResumed()) {
            return;
        }
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }
        // The Integer is unboxed for the comparison, and 0 means success. The in-memory user is
        // marked logged off before navigating. SINGLE_TOP stops a MainActivity already at the top
        // from being created again.
        if (res == 0) {
            this.activity.user.isLogon = false;
            ToastUtils.show(R.string.user_logon_out);
            Intent intent = new Intent(this.activity, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(intent);
            this.activity.finish();
        } else {
            ToastUtils.show(R.string.user_avatar_upload_fail);
        }
    }
}
