/*
 * Shows the avatar upload failure toast. UserInfoRequestCallback posts it to the UI thread when a
 * user request fails.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import com.bririrex.app.ui.helper.ToastUtils;

class ErrorToastRunnable implements Runnable {

    final UserInfoRequestCallback callback;

    ErrorToastRunnable(UserInfoRequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.show(R.string.user_avatar_upload_fail);
    }
}
