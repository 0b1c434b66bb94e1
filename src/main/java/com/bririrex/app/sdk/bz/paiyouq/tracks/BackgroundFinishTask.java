/*
 * Runs on the thread pool once a background image upload succeeds. It pushes the owner's user to
 * the server, then reports the upload to the wrapped listener: as success, or as an error with a
 * null exception.
 */
package com.bririrex.app.sdk.bz.paiyouq.tracks;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

class BackgroundFinishTask extends VRunnable {

    final BackgroundUploadListener owner;
    final Object              data;

    BackgroundFinishTask(BackgroundUploadListener  owner, String name, Object data) {
        super(name);
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void work() {
        // A nonzero result means the user update failed. The wrapped listener then hears onError
        // for this upload.
        if (SdkManager.getInstance().userManager.updateUserInfo(owner.user) != 0) {
            Logger.debug("ISvrUploadListener", "update avatar to b server failed.");
            owner.onError(data, null);
            return;
        } else {
            // With no wrapped listener the success is dropped, though the user update has still
            // run.
            if (owner.listener != null) {
                owner.listener.onSuccess(data);
            }
        }
    }
}
