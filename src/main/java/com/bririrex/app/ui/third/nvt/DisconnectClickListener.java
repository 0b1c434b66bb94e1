package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

/**
 * 监听连接解除
 */
class DisconnectClickListener implements View.OnClickListener {

    final NvtDevSettingActivity activity;
    final BaseDialog dialog;

    DisconnectClickListener(NvtDevSettingActivity activity, BaseDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The firmware upload starts with the activity as its listener, then the dialog closes
        // and a wait dialog is shown.
        SdkManager.getInstance().cloudManager.uploadDeviceFw(activity.device, activity);
        dialog.dismiss();
        activity.showWaitingDialog();
    }
}
