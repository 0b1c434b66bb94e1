/*
 * Removes a user through the user manager off the UI thread, then reports to UuidFetchActivity on
 * the UI thread. Success calls onActionSuccess; any failure hides the progress view and shows an
 * error toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 异步删除用户
 */
class UserActionTask extends AsyncTask {

    final UuidFetchActivity activity;
    final User user;

    UserActionTask(UuidFetchActivity activity, User user) {
        super();
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return run(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Integer) result);
    }

    protected Integer run(Object... params) {
        return SdkManager.getInstance().userManager.removeUser(user);
    }

    protected void onResult(Integer result) {
        if (0 == result) {
            activity.onActionSuccess();
        } else if (65541 == result) {
            ToastUtils.show(R.string.user_bind_error);
            activity.progressView.setVisibility(View.INVISIBLE);
        } else {
            activity.progressView.setVisibility(View.INVISIBLE);
            ToastUtils.show(R.string.del_user_error);
        }
    }
}
