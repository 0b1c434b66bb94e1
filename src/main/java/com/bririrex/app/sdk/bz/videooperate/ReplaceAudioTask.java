/*
 * Replaces a video's soundtrack with the given audio file. VideoProcessor.replaceAudioAdaptive
 * runs first, with a VideoTaskListener, when isMcSupported accepts videoPath, the level read from
 * probePath is at least 4, and mcUnavailable is false. A result other than 0 or -5 falls back to
 * VideoLib.replaceAudio, which is also the only path otherwise. Both paths receive the duration in
 * seconds. Progress, state and the final report go through the manager's maps keyed by outputPath.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoProcessor;

//换音
class ReplaceAudioTask  extends VRunnable {
    final String outputPath;
    final String videoPath;
    final String probePath;
    final String audioPath;
    /**
     * Milliseconds, divided by 1000F for both paths, so 30000 becomes 30.0.
     */
    final long durationMs;
    final VideoOperateService manager;

    ReplaceAudioTask(VideoOperateService manager, String threadName,
                            String outputPath,  String videoPath, String probePath, String audioPath, long durationMs) {
        super(threadName);
        this.outputPath = outputPath;
        this.videoPath = videoPath;
        this.probePath = probePath;
        this.audioPath = audioPath;
        this.durationMs = durationMs;
        this.manager = manager;
    }

    @Override
    public void work() {
        // A callback cancelled before the start sets CANCELED and returns; otherwise onComplete
        // signals the start.
        UpdateCallback _callback = manager.operateCallbacks.get(outputPath);
        manager.operateStates.put(outputPath, VideoOperateService.STARTED);
        if (_callback != null) {
            if (_callback.isCancelled()) {
                manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
                return;
            }
            _callback.onComplete(outputPath);
        }
        int result = 0;
        boolean isOperateEnd = false;
        try {
            // Unlike the compress-and-replace task, this gate also requires a resolution level of
            // 4 or more from probePath; a level 2 probe always uses VideoLib.
            if (VideoOperateService.isMcSupported(videoPath) && VideoOperateService.getResolutionLevel(probePath) >= 4 && !VideoOperateService.mcUnavailable) {
                result = VideoProcessor.getInstance().replaceAudioAdaptive(videoPath, audioPath,
                        outputPath, durationMs / 1000F, new VideoTaskListener(manager, outputPath, _callback));

                // 0 leaves completion to the listener. -5 skips the fallback but is reported below
                // as CANCELED.
                if (result == 0 || result == -5) {
                    isOperateEnd = true;
                } else {
                    // Fallback after a processor failure; it writes to the same outputPath and
                    // uses the same seconds value.
                    result = VideoLib.getInstance().replaceAudio(videoPath, audioPath, outputPath, durationMs / 1000F);
                }
            }else {
                result = VideoLib.getInstance().replaceAudio(videoPath, audioPath, outputPath, durationMs / 1000F);
            }
        } catch (Exception e) {
            // An exception from either path marks the task CANCELED and, if a callback exists,
            // sends onProgress and removes it.
            Logger.logException(VideoOperateService.TAG,e);
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            UpdateCallback callback = manager.operateCallbacks.get(outputPath);
            if (callback != null) {
                callback.onProgress(outputPath);
                manager.operateCallbacks.remove(outputPath);
            }
            return;
        }

        UpdateCallback callback = manager.operateCallbacks.get(outputPath);
        if (result == 0) {
            // The listener's onFinish has the FINISHED write and callback removal in this case.
            if (isOperateEnd) {
                return;
            }
            manager.operateStates.put(outputPath, VideoOperateService.FINISHED);
            if (callback != null) {
                callback.onError(outputPath);
            }
        } else {
            // Every nonzero code, including -5, ends here with CANCELED and onProgress.
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            if (callback != null) {
                callback.onProgress(outputPath);
            }
        }
        // Removed after the task's own report, so no later lookup under outputPath finds this
        // callback.
        manager.operateCallbacks.remove(outputPath);
    }
}
