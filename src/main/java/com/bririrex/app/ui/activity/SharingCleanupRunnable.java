/*
 * Ends a camera capture session. If a capture was under way and not paused afterwards, the
 * camera's content entry is deleted and photoUri is cleared. Both capture flags are then reset.
 */
package com.bririrex.app.ui.activity;

class SharingCleanupRunnable implements Runnable {
    final SharingImageSelectActivity activity;

    SharingCleanupRunnable(SharingImageSelectActivity a) {
        activity = a;
    }

    @Override
    public void run() {
        if (activity.isCapturing && !activity.pausedAfterCapture) {
            if (activity.cameraUri != null) {
                activity.getContentResolver().delete(activity.cameraUri, null, null);
            }
            activity.photoUri = null;
        }
        activity.isCapturing = false;
        activity.pausedAfterCapture = false;
    }
}
