/*
 * Receives the result of Weibo authorization. A completed result's Bundle goes to a WeiboBindTask
 * run through TaskExecutor, which binds the account. An error shows the exception message, and a
 * cancel shows a fixed toast.
 */
package com.bririrex.app.ui.fragment;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.ToastUtils;

class WeiboAuthCallback implements WeiboAuthListener {
    final UserThirdBindFragment fragment;

    WeiboAuthCallback(UserThirdBindFragment fragment) {
        this.fragment = fragment;
    }

    public void onComplete(Bundle values) {
        WeiboBindTask task = new WeiboBindTask(this, values);
        TaskExecutor.execute(task);
    }

    public void onWeiboException(WeiboException exception) {
        ToastUtils.show(exception.getMessage());
    }

    public void onCancel() {
        ToastUtils.show("auth cancel");
    }
}
