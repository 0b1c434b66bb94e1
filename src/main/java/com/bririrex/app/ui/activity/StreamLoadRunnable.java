/*
 * Installs a new thumbnail array into VideoCropActivity's cover flow and the seek bar's playback
 * list for the current crop device. It remembers the item selected beforehand so that
 * StreamSelectRunnable, posted afterwards, can restore a matching position.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

class StreamLoadRunnable implements Runnable {
    final VideoCropActivity activity;
    final ThumbInfo[] streams;

    StreamLoadRunnable(VideoCropActivity activity, ThumbInfo[] streams) {
        this.activity = activity;
        this.streams = streams;
    }

    @Override
    public void run() {
        Object seletedItem;
        // Captured before setThumbs replaces the adapter's data.
        seletedItem = activity.coverFlow.getSelectedItem();
        activity.coverFlowAdapter.setThumbs(streams);
        activity.timeCropSeekBar.setDataSource(SdkManager.getInstance().userTracker
                .getPlaybackList(activity.curCropDevice));
        activity.uiHandler.post(new StreamSelectRunnable(this, seletedItem));
    }
}
