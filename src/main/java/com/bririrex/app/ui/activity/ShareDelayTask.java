/*
 * A VRunnable created with an id. Its work deletes the crop temporary file for the activity's
 * zipVideoPath through videoProcessor.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.VRunnable;

class ShareDelayTask extends VRunnable {
    final ShareEditActivity activity;

    ShareDelayTask(ShareEditActivity activity, String id) {
        super(id);
        this.activity = activity;
    }

    @Override
    public void work() {
        activity.videoProcessor.deleteCropTemp(activity.zipVideoPath);
    }
}
