/*
 * Download callback that waits for the device download to stop fully, then plays the video at path
 * with the owner's proxy download listener attached.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.b.download.DownloadCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.ThreadUtils;

class VideoDownloadStopListener implements DownloadCallback {
    final CropVideoDownHandler owner;
    final String path;

    VideoDownloadStopListener(CropVideoDownHandler owner, String path) {
        this.owner = owner;
        this.path = path;
    }

    @Override
    public void onVideoDone() {
        Logger.debug("CropVideoDownHanler", "onVideoDownLoadStop");
    }

    @Override
    public void onImageDone() {
        Logger.debug("CropVideoDownHanler", "onImageDownLoadStop");
    }

    @Override
    public void onAllDone() {
        Logger.debug("CropVideoDownHanler", "onDownLoadStopComplete");
        // A 100 ms pause comes after all downloads are done, and playback then starts from
        // position 0.
        ThreadUtils.sleep(100);
        this.owner.cropVideoView.playVideo(this.path, 0L, this.owner.proxyDownListener);
    }
}
