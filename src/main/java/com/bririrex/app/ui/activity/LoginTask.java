/*
 * Logs a user in off the main thread behind a loading dialog, then reports the outcome by toast on
 * the main thread. On success it runs the login redirect callback and closes the screen, first
 * reopening the main screen if the login began from the intro. The screen comes from getTarget(),
 * which may return null, so the result steps check it is present, not finishing and resumed.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.LoginRedirect;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class LoginTask extends WeakAsyncTask<LogonActivity> {
    LoadingDialog dialog;
    private User user;

    @Override
    protected Object doInBackground(Object[] params) {
        return doLogin(params);
    }

    public LoginTask(LogonActivity target, User user) {
        super(target);
        // Replaced in onPreExecute, which creates a fresh dialog.
        this.dialog = target.progressDialog;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        dialog = LoadingDialog.create(getTarget(), getTarget().getString(R.string.accounting_logging));
        dialog.setDuration(10);
    }

    protected Integer doLogin(Object... params) {
        // The user signed in before this attempt is read first, so CacheUtils.updateUser gets both
        // the new and the previous user whatever login returned.
        User bakUser = SdkManager.getInstance().userManager.getCurrentUser();
        int msg = SdkManager.getInstance().userManager.login(user);
        CacheUtils.updateUser(user, bakUser);
        return msg;
    }

    @Override
    protected void onResult(Object msg) {
        LogonActivity activity = getTarget();
        if (activity == null || activity.isFinishing() || activity.isPageDestroyed()) {
            return;
        }
        try {
            if (null != dialog) {
                dialog.dismiss();
                dialog = null;
            }
        } catch (Exception e) {
        }
        // Checked again after the dialog closes: a screen that is not resumed gets no toast and no
        // navigation.
        if (activity.isFinishing() || !activity.isPageResumed()) return;

        // Result 0 is success; the three codes below each map to their own message, and any other
        // value gets the generic failure toast.
        if ((Integer) msg == 0) {
            ToastUtils.show(R.string.login_succeed);
            // The screen behind the login gate gets its callback before this one closes.
            LoginRedirect.runCallback(activity.callbackKey);
            if (activity.jumpFromIntro) {
                // CLEAR_TOP brings an existing main screen to the front and removes the activities
                // above it.
                Intent intent = new Intent(activity, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);

                SdkManager.getInstance().userManager.notifyMessage(987139, null);
                activity.finish();
            } else {
                activity.finish();
            }
        } else {
            if (65541 == (Integer) msg) {
                ToastUtils.show(R.string.login_nonexist);
            } else if (65540 == (Integer) msg) {
                ToastUtils.show(R.string.login_password_dismatch);
            } else if (65543 == (Integer) msg) {
                ToastUtils.show(R.string.account_logon_new_device);
            } else {
                ToastUtils.show(R.string.login_failed);
            }
        }
    }
}
