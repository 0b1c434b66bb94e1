/*
 * Passes the outcome of a QQ share started by ShareUtils.shareToQq to the caller's ShareListener,
 * mapping error, completion and cancel one to one.
 */
package com.bririrex.app.ui.helper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.handlerview.ShareListener;

import java.util.HashMap;

class QqListener implements PlatformActionListener {
    final ShareUtils outer;
    final ShareListener callback;

    QqListener(ShareUtils outer, ShareListener callback) {
        this.outer = outer;
        this.callback = callback;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Logger.error("ShareUtils", platform + " " + i, throwable);
        // This listener always reports failure code 0, with no login-status check like the WeChat
        // listeners make.
        callback.onFailure(0, throwable);
    }

    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
        callback.onSuccess();
    }

    @Override
    public void onCancel(Platform platform, int i) {
        callback.onCancel();
    }
}
