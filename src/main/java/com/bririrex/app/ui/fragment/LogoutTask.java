/*
 * Logs the device owner out in the background. On success it starts a 35-tick countdown dialog
 * that closes the screen when it ends; on failure it shows a toast and closes the screen at once.
 * Results are applied only while the fragment is visible.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * 车主注销
 */
class LogoutTask extends AsyncTask<Object, Object, Integer> {

    final SettingDeviceAccountFragment fragment;

    LogoutTask(SettingDeviceAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected Integer doInBackground(Object... args) {
        return this.queryStatus(args);
    }

    @Override
    protected void onPostExecute(Integer result) {
        this.handleResult(result);
    }

    /**
     * Returns the device's error code; 0 counts as success.
     */
    protected Integer queryStatus(Object... args) {
        return this.fragment.device.logout(this.fragment.deviceSettings).errorCode;
    }

    protected void handleResult(Integer result) {
        LoadingDialog.dismissAll();
        if (this.fragment.isVisible()) {
            // deviceSettings is saved whatever the logout result was, as long as the fragment is
            // visible.
            this.fragment.device.saveDevice(this.fragment.deviceSettings);
            if (result == 0) {
                String baseFormat = this.fragment.getStringRes(R.string.app_setting_logouted);
                int waitTime = 35;
                // The initial message uses the same template as the ticks, filled with 35.
                String messageFormat = String.format(baseFormat, waitTime);
                DelayOperateDialog delayDialog = new LogoutCountdownDialog(this,
                        this.fragment.getActivity(), messageFormat, baseFormat);
                // 异步任务执行时间长的话，此时窗口可能 不可见了或者都销毁了
                if (this.fragment.isVisible() && !this.fragment.getActivity().isFinishing()) {
                    delayDialog.startCountdown(waitTime);
                }
            } else {
                ToastUtils.show(R.string.app_setting_logout_failed);
                this.fragment.getActivity().finish();
            }
        }
    }
}
