/*
 * Uploads the home page user's background image from its stored local path through the SDK's user
 * manager, with the activity's user listener receiving the outcome; the name goes to the VRunnable
 * base.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.VRunnable;

class BackgroundUpdateTask extends VRunnable {
    
    final PersonalHomePageActivity activity;
    
    
    BackgroundUpdateTask(PersonalHomePageActivity activity, String name) {
        super(name);
        this.activity = activity;
    }

    
    @Override
    public void work() {
        SdkManager.getInstance().userManager.paiyouqManager.uploadBackground(activity.user.localBackGroundPath, activity.user, activity.userListener);
    }
}
