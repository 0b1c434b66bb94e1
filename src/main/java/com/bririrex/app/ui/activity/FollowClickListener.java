/*
 * Follow button handler. When the fragment has an author, it runs the login check with a
 * FollowConfirmCallback for that user. The callback then chooses between following and asking to
 * unfollow.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.helper.LoginRedirect;

class FollowClickListener implements View.OnClickListener {
    final OnroadDetailActivity2New activity;

    FollowClickListener(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        User user = activity.resFrag.user;
        if (user != null) {
            LoginRedirect.checkLogin(activity, new FollowConfirmCallback(this, user));
        }
    }
}
