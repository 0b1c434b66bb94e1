/*
 * Compresses a video and mixes in audio. VideoProcessor.replaceAudio runs first, with a
 * VideoTaskListener, when isMcSupported accepts the input and mcUnavailable is false. A result
 * other than 0 or -5 falls back to VideoLib.zipAndMixAudio, which is the only path otherwise. No
 * resolution level is checked. The task tracks STARTED, FINISHED or CANCELED in the manager's map
 * under outputPath and delivers the outcome to the callback registered there.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoProcessor;

//压缩 + 混音
class ZipAndMixAudioTask  extends VRunnable {
    final String outputPath;
    final String inputPath;
    final String audioPath;
    /**
     * Milliseconds. VideoProcessor.replaceAudio receives this value unchanged, while
     * zipAndMixAudio receives seconds: 12000 reaches the first as 12000 and the second as 12.0.
     */
    final long durationMs;
    final VideoOperateService manager;

    ZipAndMixAudioTask(VideoOperateService manager, String threadName,
                          String outputPath, String inputPath, String audioPath, long durationMs) {
        super(threadName);
        this.outputPath = outputPath;
        this.inputPath = inputPath;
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
            // Short-circuit: when isMcSupported rejects the input, mcUnavailable is never read and
            // VideoLib runs directly.
            if (VideoOperateService.isMcSupported(inputPath) && !VideoOperateService.mcUnavailable) {
                result = VideoProcessor.getInstance().replaceAudio(inputPath, audioPath,
                        outputPath, durationMs, new VideoTaskListener(manager, outputPath, _callback));

                // 0 hands completion to the listener. -5 skips the fallback yet is reported below
                // as CANCELED.
                if (result == 0 || result == -5) {
                    isOperateEnd = true;
                } else {
                    // Fallback after a processor failure, writing to the same outputPath.
                    result = VideoLib.getInstance().zipAndMixAudio(inputPath,audioPath,outputPath,durationMs/1000F);
                }
            } else {
                result = VideoLib.getInstance().zipAndMixAudio(inputPath,audioPath,outputPath,durationMs/1000F);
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
            // The listener's onFinish writes FINISHED and removes the callback in this case.
            if (isOperateEnd) {
                return;
            }
            manager.operateStates.put(outputPath, VideoOperateService.FINISHED);
            if (callback != null) {
                callback.onError(outputPath);
            }
        } else {
            // Any nonzero code, including -5, ends as CANCELED with onProgress.
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            if (callback != null) {
                callback.onProgress(outputPath);
            }
        }
        // Dropped after the task's own report so no further callbacks reach it.
        manager.operateCallbacks.remove(outputPath);
    }
}
