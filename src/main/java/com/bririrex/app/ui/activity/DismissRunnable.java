/*
 * Unregisters the login screen's pending callback from LoginRedirect, drops the screen's reference
 * to it, then closes the screen.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.helper.LoginRedirect;

class DismissRunnable implements Runnable {
    final LogonActivity activity;

    DismissRunnable(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        LoginRedirect.clearCallback(activity.loginCallback);
        activity.loginCallback = null;
        activity.finish();
    }
}
