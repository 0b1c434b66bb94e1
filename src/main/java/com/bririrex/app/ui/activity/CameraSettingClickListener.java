/*
 * On submit, shows the reboot dialog when the activity reports all cameras share one model.
 * Otherwise it runs CameraCheckTask, passing itself so the task can reach the activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * 设置提交
 */
class CameraSettingClickListener implements View.OnClickListener {
    final CurrentCarmeraSettingActivity activity;
    CameraSettingClickListener(CurrentCarmeraSettingActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        if(activity.allSameModel){
            activity.showRebootDialog();
        }else{
            TaskExecutor.execute(new CameraCheckTask(this));
        }
    }
}
