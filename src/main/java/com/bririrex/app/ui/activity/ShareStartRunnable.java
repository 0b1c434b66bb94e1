/*
 * Runs the share of the activity's resfrag again with both flags true. ShareUploadCallback.onError
 * posts it at the front of the SDK handler's queue.
 */
package com.bririrex.app.ui.activity;

class ShareStartRunnable implements Runnable {
    final ShareUploadCallback owner;

    ShareStartRunnable(ShareUploadCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.shareTargetHandler.shareResfrag(owner.activity, owner.activity.resfrag, true, true);
    }
}
