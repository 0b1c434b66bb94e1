package com.bririrex.app.sdk.bz.usermgr.listener;

import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;

/**
 * Upload callback of the profile screens (avatar, background). The user object is saved by the
 * account service once the upload succeeds, so a screen only reports the failure.
 */
public abstract class UserListener implements UploadCallback {

    @Override
    public void onStart(Object info) {
    }

    @Override
    public void onProgress(Object info) {
    }

    @Override
    public void onSuccess(Object info) {
    }
}
