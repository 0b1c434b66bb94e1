/*
 * Handles taps on the follow button of OnroadTravelDetailActivity: it reads the story owner from
 * activity.resFrag and passes that user, behind a login check, to AttentionCallback.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.LoginRedirect;

/**
 * @ClassName: AttentionClickListener
 * @Description: 关注按钮点击监听
 */
class AttentionClickListener implements View.OnClickListener {
    final OnroadTravelDetailActivity activity;

    AttentionClickListener(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        User user = activity.resFrag.user;
        // Nothing happens while the story's user has not been loaded.
        if (user != null) {
            LoginRedirect.checkLogin(activity,
                                         new AttentionCallback(this, user));
        }
    }
}
