/*
 * Passes the result of a Moments share from ShareSDK to the caller's ShareListener. ShareUtils
 * attaches it only when that callback is non-null.
 */
package com.bririrex.app.ui.helper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.handlerview.ShareListener;

import java.util.HashMap;

class WechatMomentsListener implements PlatformActionListener {
    final ShareUtils outer;
    final WechatLoginManager status;
    final ShareListener callback;

    WechatMomentsListener(ShareUtils outer, WechatLoginManager status, ShareListener callback) {
        this.outer = outer;
        this.status = status;
        this.callback = callback;
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        Logger.error("ShareUtils", platform + " " + i, throwable);
        // Reports code 2 when the WechatLoginManager says it is not available and 0 for any other
        // error, after logging the platform and code.
        if (!status.isAvailable()) {
            callback.onFailure(2,throwable);
        } else {
            callback.onFailure(0,throwable);
        }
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
