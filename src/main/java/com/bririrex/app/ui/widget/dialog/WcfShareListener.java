/*
 * Receives the outcome of a WeChat friends share started by ShareToWechatFriendsTask. Failure and
 * cancel only log, and success calls notifyShareSuccess.
 */
package com.bririrex.app.ui.widget.dialog;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.handlerview.ShareListener;

class WcfShareListener implements ShareListener {
    final CameraShareDialog dialog;

    WcfShareListener(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(int errCode, Throwable arg1) {
        Logger.info("VDialog", "ShareToWCFListener onError");
        Logger.info("VDialog", "ShareToWCFListener onError");
    }

    @Override
    public void onSuccess() {
        Logger.info("VDialog", "ShareToWCFListener onComplete");
        // The share-state update happens later, when ShareHandler handles message 1.
        this.dialog.notifyShareSuccess();
    }

    @Override
    public void onCancel() {
        Logger.info("VDialog", "ShareToWCFListener onCancel");
    }
}
