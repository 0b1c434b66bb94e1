package com.bririrex.app.ui.handlerview;

import android.os.Message;

import com.bririrex.app.sdk.handler.WeakHandler;
import com.bririrex.app.sdk.utils.Logger;

/**
 * Message handler for the crop screen. All messages are dropped once owner.uiHandler is null.
 */
class CropVideoHandler extends WeakHandler<CropVideoDownHandler> {
    final CropVideoDownHandler owner;

    CropVideoHandler(CropVideoDownHandler owner, CropVideoDownHandler obj) {
        super(obj);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        if (this.owner.uiHandler != null) {
            switch (msg.what) {
                // Message 1 refreshes playback progress and re-posts itself every progressDelay
                // while playback runs. Pending 1s are removed first so that only one loop stays
                // queued.
                case 1:
                    this.owner.updatePlaybackProgress();
                    this.owner.uiHandler.removeMessages(1);
                    if (this.owner.isPlaying()) {
                        this.owner.uiHandler.sendEmptyMessageDelayed(1, this.owner.progressDelay);
                    }
                    break;
                case 2:
                    this.owner.updatePlayProgress();
                    break;
                case 3:
                    this.owner.onDownloadProgress();
                    break;
                case 4:
                    // Message 4 clears any queued restarts, then resumes the player only if a
                    // video file is set.
                    this.owner.uiHandler.removeMessages(4);
                    if (this.owner.videoFile != null) {
                        Logger.debug("CropVideoDownHanler", "looping....");
                        this.owner.cropVideoView.player.resume();
                        break;
                    }
                    break;
                case 5:
                    this.owner.onDownloadTick();
                    break;
            }
        }
    }
}
