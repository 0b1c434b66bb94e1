/*
 * Splash-screen event listener that reacts only to event 655620. It acts when a user manager
 * exists, forced binding is not disabled in SdkConfig, and the current user has no temporary
 * contact. In that case it notifies the main thread and stops both the ad timer and the progress
 * timer.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

class ForceBindPhoneHandler implements EventListener {

    final SplashActivity  activity;

    ForceBindPhoneHandler(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEvent(int what, Object obj) {
        switch (what) {
            case 655620:
                Logger.debug("SplashActivity", "msgArrival SVR_USER_FORCE_BIND_PHONE");
                if (activity.userManager == null || SdkConfig.forceBindDisabled) {
                    break;
                }
                User user = activity.userManager.getCurrentUser();
                // A null user, or a user with a contact set, changes nothing.
                if (user != null && StringUtils.isEmpty(user.getTemporaryContact())) {
                    Logger.debug("SplashActivity", "verifyPhone");
                    activity.notifyOnMainThread();
                    activity.cancelAdTimer();
                    activity.cancelProgressTimer();
                }
                break;
        }
        // Returns false for every event, the handled one included.
        return false;
    }
}
