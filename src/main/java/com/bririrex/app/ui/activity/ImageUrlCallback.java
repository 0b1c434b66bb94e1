/*
 * Download callback that shows the finished local file in the location screen's cover image. A
 * download that finishes while the page is paused or finishing is dropped.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.dialog.DownloadCallback;

class ImageUrlCallback implements DownloadCallback {
    final RemoteLocationActivity activity;

    ImageUrlCallback(RemoteLocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished(String localUrl) {
        if(activity.isPageResumed() && !activity.isFinishing()) {
            activity.coverImage.setImageUrl(localUrl);
        }
    }
}
