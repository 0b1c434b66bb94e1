/*
 * Adapts each thumbnail the video library delivers into an UpdateCallback status change for one
 * video path, always at progress 100 with the Bitmap as payload; a null callback ignores all of
 * them.
 */
package com.bririrex.app.sdk.bz.videooperate;

import android.graphics.Bitmap;

import com.bririrex.app.sdk.utils.video.ThumbnailListener;

/**
 * VideoMcLib帧提取回调
 */
final class FrameExtractCallback implements ThumbnailListener {
    final UpdateCallback callback;
    final String videoPath;

    FrameExtractCallback(UpdateCallback callback, String videoPath) {
        this.callback = callback;
        this.videoPath = videoPath;
    }

    @Override
    public void onThumbnail(Bitmap thumbnail) {
        if (callback != null) {
            callback.onStatusChanged(videoPath, 100, thumbnail);
        }
    }
}
