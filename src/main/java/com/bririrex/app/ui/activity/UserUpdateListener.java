/*
 * User listener that reports errors with a toast only while the home page is resumed. The toast
 * goes through runOnUiThread, so it is shown on the main thread whichever thread reports the
 * error.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.usermgr.listener.UserListener;

class UserUpdateListener extends UserListener {
    
    final PersonalHomePageActivity activity;
    
    
    UserUpdateListener(PersonalHomePageActivity activity) {
        this.activity = activity;
    }

    
    @Override
    public void onError(Object target, Exception e) {
        if (activity.isPageResumed()) {
            activity.runOnUiThread(new UserErrorToastRunnable(this));
        }
    }
}
