/*
 * Receives the outcome of a Weibo share started by ShareToWeiboTask. Success calls
 * notifyShareSuccess, while failure and cancel are only logged.
 */
package com.bririrex.app.ui.widget.dialog;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.handlerview.ShareListener;

class WeiboShareListener implements ShareListener {
    final CameraShareDialog dialog;

    WeiboShareListener(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(int errCode, Throwable arg1) {
        Logger.info("VDialog", "shareToWeiboListener onError");
    }

    @Override
    public void onSuccess() {
        Logger.info("VDialog", "shareToWeiboListener onComplete");
        // This leads to ShareHandler setting isShared and broadcasting the change.
        this.dialog.notifyShareSuccess();
    }

    @Override
    public void onCancel() {
        Logger.info("VDialog", "shareToWeiboListener onCancel");
    }
}
