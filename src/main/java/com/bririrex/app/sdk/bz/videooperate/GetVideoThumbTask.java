/*
 * Runs one frame extraction for a video path on a pool thread, using the owning service's shared
 * operateCallbacks and operateStates maps keyed by that path. It first fires the registered
 * callback's onComplete as a start signal, or stops at once if that callback is cancelled, then
 * marks the state STARTED. It tries VideoMcLib bitmap extraction when supported and falls back to
 * file-based extraction into outputPath when that is unsupported or throws. The final state and
 * notification are set in the failure and success branches.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * 后台任务：提取视频缩略图帧
 */
class GetVideoThumbTask extends VRunnable {
    final VideoOperateService owner;
    final String videoPath;
    final float timeSec;
    final String outputPath;

    GetVideoThumbTask(VideoOperateService owner, String taskName, String videoPath, float timeSec, String outputPath) {
        super(taskName);
        this.owner = owner;
        this.videoPath = videoPath;
        this.timeSec = timeSec;
        this.outputPath = outputPath;
    }

    @Override
    public void work() {
        // Found only if the service registered it under this input path before submission, as
        // getVideoThumbnail does; otherwise no notifications fire.
        UpdateCallback callback = owner.operateCallbacks.get(videoPath);
        if (callback != null) {
            // A cancelled callback stops the task before any state write, so the state stays at
            // the 0 written when the task was queued.
            if (callback.isCancelled())
                return;
            callback.onComplete(videoPath);
        }
        owner.operateStates.put(videoPath, VideoOperateService.STARTED);
        try {
            if (VideoOperateService.isMcSupported(videoPath)) {
                try {
                    VideoOperateService.extractBitmapsByMc(timeSec, videoPath, callback);
                } catch (Exception e) {
                    Logger.error(VideoOperateService.TAG, e);
                    VideoOperateService.extractImgsFromVideo(timeSec, videoPath, outputPath, callback);
                }
            } else {
                VideoOperateService.extractImgsFromVideo(timeSec, videoPath, outputPath, callback);
            }
        } catch (Exception e) {
            // On failure the state becomes CANCELED, onProgress fires and the callback is dropped.
            Logger.error(VideoOperateService.TAG, e);
            owner.operateStates.put(videoPath, VideoOperateService.CANCELED);
            // Read again from the map, so whichever callback is registered under the path at the
            // end is the one notified.
            callback = owner.operateCallbacks.get(videoPath);
            if (callback != null) {
                callback.onProgress(videoPath);
                owner.operateCallbacks.remove(videoPath);
            }
            return;
        }
        // Success is reported through onError, matching FINISHED in notifyOperateResult.
        owner.operateStates.put(videoPath, VideoOperateService.FINISHED);
        callback = owner.operateCallbacks.get(videoPath);
        if (callback != null) {
            callback.onError(videoPath);
            owner.operateCallbacks.remove(videoPath);
        }
    }
}
