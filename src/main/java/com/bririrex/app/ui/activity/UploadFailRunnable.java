/*
 * Runs on the SDK handler after ShareUploadCallback.onProgress. It restarts video processing
 * unless isSubmitting is set, dismisses any progress dialog, and shows the upload_failed toast.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class UploadFailRunnable implements Runnable {
    final ShareUploadCallback owner;

    UploadFailRunnable(ShareUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if(!owner.activity.isSubmitting) {
            owner.activity.startVideoProcessing();
        }
        if(owner.activity.progressDialog != null) {
            owner.activity.progressDialog.dismiss();
        }
        ToastUtils.show(R.string.upload_failed);
    }
}
