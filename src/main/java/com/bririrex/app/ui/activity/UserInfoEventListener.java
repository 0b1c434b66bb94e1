/*
 * Event listener that, for event 655620, calls onContactMissing on the activity when a current
 * user exists with an empty temporary contact.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.event.EventListener;
import com.bririrex.app.sdk.utils.StringUtils;

class UserInfoEventListener implements EventListener {
    final AbsActionbarActivity activity;
    
    UserInfoEventListener(AbsActionbarActivity activity) {
        this.activity = activity;
    }
    @Override
    public boolean onEvent(int what, Object who) {
        boolean ignore = false;
        
        switch (what) {
        case 655620:
            // The check is skipped when userInfo is null or SdkConfig.forceBindDisabled is set.
            if (activity.userInfo != null && !SdkConfig.forceBindDisabled) {
                User user = activity.userInfo.getCurrentUser();
                if (user != null && StringUtils.isEmpty(user.getTemporaryContact())) {
                    activity.onContactMissing();
                }
            }
            
            break;

        default:
            break;
        }
        
        // ignore stays false, so every event returns false.
        return ignore;
    }
}
