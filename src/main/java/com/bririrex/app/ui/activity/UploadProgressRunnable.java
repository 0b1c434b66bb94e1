/*
 * Updates the upload dialog text; progress 45 fills progressMessage's placeholder with "45%".
 * ShareUploadCallback posts it only while progressDialog exists and is showing.
 */
package com.bririrex.app.ui.activity;

class UploadProgressRunnable implements Runnable {
    final ShareUploadCallback owner;
    final int progress;

    UploadProgressRunnable(ShareUploadCallback owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        owner.activity.progressDialog.setMessage(String.format(owner.activity.progressMessage, progress + "%"));
    }
}
