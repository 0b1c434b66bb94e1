/*
 * Click handler that only dismisses the dialog it was built with. Unlike
 * DeviceRemoveClickListener, it leaves the activity and the device list untouched.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class DismissClickListener implements View.OnClickListener {
    final NvtDevSettingActivity activity;
    final BaseDialog dialog;

    DismissClickListener(NvtDevSettingActivity activity,
            BaseDialog baseDialog) {
        this.activity= activity;
        this.dialog= baseDialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
