/*
 * Uploads the user's local cover image off the main thread, reading the path, user and listener
 * from the activity only when the task runs; completion is reported through that listener, since
 * the task's result is always null.
 */
package com.bririrex.app.ui.third.roadeyes.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class CoverCacheTask extends AsyncTask<Object, Void, Void> {
    final UserInfoActivityRE activity;

    CoverCacheTask(UserInfoActivityRE activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object... params) {
        return cacheCover(params);
    }

    protected Void cacheCover(Object... params) {
        SdkManager.getInstance().userManager.paiyouqManager.uploadCover(activity.user.localCoverPath,
                activity.user, activity.userListener);
        return null;
    }
    
}
