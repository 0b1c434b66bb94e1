/*
 * Receives the outcome of a WeChat moments share. Only success reaches the dialog, through
 * notifyShareSuccess; failure and cancel are only logged.
 */
package com.bririrex.app.ui.widget.dialog;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.handlerview.ShareListener;

class WcfCircleShareListener implements ShareListener {
    final CameraShareDialog dialog;

    WcfCircleShareListener(CameraShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFailure(int errCode, Throwable arg1) {
        Logger.info("VDialog", "ShareToWcFCircleListener onError");
    }

    @Override
    public void onSuccess() {
        Logger.info("VDialog", "ShareToWcFCircleListener onComplete");
        // ShareHandler later marks the camera as shared when it handles the resulting message.
        this.dialog.notifyShareSuccess();
    }

    @Override
    public void onCancel() {
        Logger.info("VDialog", "ShareToWcFCircleListener onCancel");
    }
}
