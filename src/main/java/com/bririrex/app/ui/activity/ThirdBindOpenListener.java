package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.fragment.AbsFragment;
import com.bririrex.app.ui.fragment.UserThirdBindFragment;

/**
 * The login name of one's own profile: opens the third-party accounts bound to it, as the other
 * rows open their edit pages.
 */
class ThirdBindOpenListener implements View.OnClickListener {
    final UserInfoActivity activity;

    ThirdBindOpenListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AbsFragment fragment = new UserThirdBindFragment();
        fragment.handleError(activity.user);
        activity.showFragment(fragment);
    }
}
