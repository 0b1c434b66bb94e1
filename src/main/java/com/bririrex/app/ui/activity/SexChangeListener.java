/*
 * Applies a sex choice from the dialog at once to the user and its label, using which as the index
 * into sexOptions. It then saves the change with SexUpdateTask, handing over the old value for
 * rollback.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.TaskExecutor;

class SexChangeListener implements DialogInterface.OnClickListener {

    final UserInfoActivity activity;

    SexChangeListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int old = this.activity.user.sex;
        this.activity.user.sex = which;
        this.activity.sexText.setText(this.activity.sexOptions[this.activity.user.sex]);
        TaskExecutor.execute(new SexUpdateTask(this, old));
    }
}
