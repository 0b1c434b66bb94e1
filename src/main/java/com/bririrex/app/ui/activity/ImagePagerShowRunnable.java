/*
 * Runnable whose run calls setOverlayVisible with both flags true on the image pager activity.
 */
package com.bririrex.app.ui.activity;

class ImagePagerShowRunnable implements Runnable {
    final ImagePagerActivity activity;

    ImagePagerShowRunnable(ImagePagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.setOverlayVisible(true, true);
    }
}
