/*
 * Runnable whose run calls the select activity's toggleUi with both flags true.
 */
package com.bririrex.app.ui.activity;

class ImagePagerSelectShowRunnable implements Runnable {
    final ImagePagerSelectActivity activity;

    ImagePagerSelectShowRunnable(ImagePagerSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.toggleUi(true, true);
    }
}
