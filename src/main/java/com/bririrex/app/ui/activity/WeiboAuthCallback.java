/*
 * Receives the Weibo sign-in result: completion starts WeiboUserTask with the returned token
 * bundle, an error shows its message as a toast, and cancelling does nothing.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

class WeiboAuthCallback implements WeiboAuthListener {
    final LogonActivity activity;

    WeiboAuthCallback(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete(Bundle values) {
        TaskExecutor.execute(new WeiboUserTask(activity, values));
    }

    @Override
    public void onWeiboException(WeiboException e) {
        ToastUtils.show(e.getMessage());
    }
}
