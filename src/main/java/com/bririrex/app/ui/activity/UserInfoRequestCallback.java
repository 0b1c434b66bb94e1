/*
 * Reacts to failed user requests by posting the upload failure toast to the UI thread. It does
 * nothing while the activity is not resumed.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.usermgr.listener.UserListener;

class UserInfoRequestCallback extends UserListener {

    final UserInfoActivity activity;

    UserInfoRequestCallback(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(Object result, Exception error) {
        if (!this.activity.isResumed()) {
            return;
        }
        this.activity.runOnUiThread(new ErrorToastRunnable(this));
    }
}
