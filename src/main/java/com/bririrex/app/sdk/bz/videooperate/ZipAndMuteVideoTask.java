/*
 * Compresses a video and strips its sound. VideoProcessor.compressAudio is tried first, with a
 * VideoTaskListener for progress and completion, when isMcSupported accepts the input and
 * mcUnavailable is false. VideoLib.zipAndMuteVideo runs when that call returns neither 0 nor -5,
 * or when the processor path is not allowed. Results update the task's entry in the manager's
 * state map and reach the callback stored under outputPath.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoProcessor;

//压缩 + 无音
class ZipAndMuteVideoTask  extends VRunnable {
    final String outputPath;
    final String inputPath;
    final VideoOperateService manager;

    ZipAndMuteVideoTask(VideoOperateService manager, String threadName,
                              String outputPath, String inputPath) {
        super(threadName);
        this.outputPath = outputPath;
        this.inputPath = inputPath;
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
            // No resolution level is checked, so any input accepted by isMcSupported goes to the
            // processor first while mcUnavailable is false.
            if (VideoOperateService.isMcSupported(inputPath) && !VideoOperateService.mcUnavailable) {
                result = VideoProcessor.getInstance().compressAudio(inputPath, outputPath,
                        new VideoTaskListener(manager, outputPath, _callback));

                // 0 leaves completion to the listener. -5 skips the fallback but reaches the
                // CANCELED branch below.
                if (result == 0 || result == -5) {
                    isOperateEnd = true;
                } else {
                    // Fallback after a processor failure, into the same outputPath.
                    result = VideoLib.getInstance().zipAndMuteVideo(inputPath, outputPath);
                }
            } else {
                result = VideoLib.getInstance().zipAndMuteVideo(inputPath, outputPath);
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
            if (isOperateEnd) {
                // The listener's onFinish owns FINISHED and the callback removal in this case.
                return;
            }
            manager.operateStates.put(outputPath, VideoOperateService.FINISHED);
            if (callback != null) {
                callback.onError(outputPath);
            }
        } else {
            // Every nonzero code, including -5, ends as CANCELED with onProgress.
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            if (callback != null) {
                callback.onProgress(outputPath);
            }
        }
        // Removed after the task's own report, so a later lookup finds no callback.
        manager.operateCallbacks.remove(outputPath);
    }
}
