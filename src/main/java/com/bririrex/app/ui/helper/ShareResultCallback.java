package com.bririrex.app.ui.helper;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Outcome of an image or video shared through one of the SDK's platforms from the share sheet. A
 * failure shows a toast; success and cancel are only logged.
 */
class ShareResultCallback implements PlatformActionListener {
    final ShareUtils outer;
    final int type;

    ShareResultCallback(ShareUtils outer, int type) {
        this.outer = outer;
        this.type = type;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Logger.info("ShareUtils", "shared type " + type + " to " + platform);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable) {
        Logger.error("ShareUtils", platform + " " + action, throwable);
        ToastUtils.show(R.string.share_failed);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Logger.info("ShareUtils", "share cancelled on " + platform);
    }
}
