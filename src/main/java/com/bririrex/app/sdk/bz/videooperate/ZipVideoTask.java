/*
 * Compresses a video without touching its audio choice. VideoProcessor.compress is tried first,
 * with a VideoTaskListener, when isMcSupported accepts the input and mcUnavailable is false.
 * VideoLib.zipVideo runs when that returns neither 0 nor -5, or when the processor path is not
 * allowed. The task's state and callback live in the manager's maps under outputPath.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoProcessor;

// 只压缩
class ZipVideoTask extends VRunnable {
    final String outputPath;
    final String inputPath;
    final VideoOperateService manager;

    ZipVideoTask(VideoOperateService manager, String threadName,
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
            // Short-circuit: a rejected input skips the mcUnavailable check and goes straight to
            // zipVideo.
            if (VideoOperateService.isMcSupported(inputPath) && !VideoOperateService.mcUnavailable) {
                result = VideoProcessor.getInstance().compress(inputPath, outputPath,
                        new VideoTaskListener(manager, outputPath, _callback));

                // 0 leaves completion to the listener. -5 skips the fallback but ends below as
                // CANCELED.
                if (result == 0 || result == -5) {
                    isOperateEnd = true;
                } else {
                    // Fallback after a processor failure, into the same outputPath.
                    result = VideoLib.getInstance().zipVideo(inputPath, outputPath);
                }
            } else {
                result = VideoLib.getInstance().zipVideo(inputPath, outputPath);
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
            // In this case the listener's onFinish has already written FINISHED and removed the
            // callback.
            if (isOperateEnd) {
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
        // Removed after the task's own report, so no later lookup under outputPath finds it.
        manager.operateCallbacks.remove(outputPath);
    }
}
