/*
 * Runs the cover upload off the UI thread, sending the user's localCoverPath and the user object
 * to the SDK. The outcome arrives through the activity's userListener, not through the task
 * result, which is always null.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.sdk.SdkManager;

class CoverUploadTask extends AsyncTask<Object, Void, Void> {

    final UserInfoActivity activity;

    CoverUploadTask(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Void doInBackground(Object[] params) {
        return this.uploadCover(params);
    }

    protected Void uploadCover(Object[] params) {
        SdkManager.getInstance().userManager.paiyouqManager.uploadCover(this.activity.user.localCoverPath,
                this.activity.user, this.activity.userListener);
        return null;
    }
}
