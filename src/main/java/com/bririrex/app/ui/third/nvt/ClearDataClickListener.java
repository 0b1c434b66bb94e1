/*
 * Confirm-button handler of the fragment's reset dialog that closes that dialog, then runs
 * ClearDataTask on the task executor to reset the device.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * 监听恢复出厂设置
 */
class ClearDataClickListener implements android.view.View.OnClickListener {

    final NvtSettingDeviceAdvancedFragment owner;

    ClearDataClickListener(NvtSettingDeviceAdvancedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.resetDialog.dismiss();

        TaskExecutor.execute(new ClearDataTask(this));
    }
}
