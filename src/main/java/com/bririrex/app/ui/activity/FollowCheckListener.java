/*
 * Reacts to the follow toggle for the story's author. Checking it only disables the button, while
 * unchecking it starts a FollowTask for resFrag.user that calls doAttention and then disables the
 * button.
 */
package com.bririrex.app.ui.activity;

import android.widget.CompoundButton;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.TaskExecutor;

/**
 * 描述：关注监听
 */
class FollowCheckListener implements CompoundButton.OnCheckedChangeListener{
    final OnroadTravelDetailActivity activity;

    FollowCheckListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean checked) {
        if (checked) {
            b.setEnabled(false);
        } else {
            final User user = activity.resFrag.user;
            TaskExecutor.execute(new FollowTask(this, user, b));
        }
    }
}
