/*
 * Receives user-manager errors for the info screen and, only while that screen is resumed, posts a
 * network-failure toast to its UI thread.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import com.bririrex.app.sdk.bz.usermgr.listener.UserListener;

class UserStateListener extends UserListener {
    final UserInfoActivityRE activity;

    UserStateListener(UserInfoActivityRE act) {
        activity = act;
    }

    @Override
    public void onError(Object object, Exception e) {
        if (activity.isResumed()) {
            activity.runOnUiThread(new ToastRunnable(this));
        }
    }
}
