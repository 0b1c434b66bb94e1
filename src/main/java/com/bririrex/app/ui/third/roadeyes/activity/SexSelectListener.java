/*
 * Handles a pick in the sex dialog: it updates the user and the label at once, keeping the old
 * value, then runs SexUpdateTask to save the change and roll it back on failure.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.TaskExecutor;

class SexSelectListener implements DialogInterface.OnClickListener {
    final UserInfoActivityRE activity;

    SexSelectListener(UserInfoActivityRE userinfo) {
        activity = userinfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int oldSex = activity.user.sex;
        activity.user.sex = which;
        activity.sexView.setText(activity.sexOptions[activity.user.sex]);
        TaskExecutor.execute(new SexUpdateTask(this, oldSex));
    }
}
