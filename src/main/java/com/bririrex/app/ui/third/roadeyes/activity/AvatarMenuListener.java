/*
 * Handles taps in the one-item menu dialog shown for another user's profile: choosing index 0
 * starts a DeleteUserTask on the task executor, and any other index does nothing.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.content.DialogInterface;

import com.bririrex.app.sdk.utils.TaskExecutor;

class AvatarMenuListener implements DialogInterface.OnClickListener {
    final UserInfoActivityRE activity;

    AvatarMenuListener(UserInfoActivityRE userinfo) {
        activity = userinfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case 0:
            TaskExecutor.execute(new DeleteUserTask(this));
            break;
        default:
            break;
        }
    }
}
