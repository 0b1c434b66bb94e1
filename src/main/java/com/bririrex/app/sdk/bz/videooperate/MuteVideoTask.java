/*
 * Produces a version of the input video without sound. VideoProcessor.compressAdaptiveAudio is
 * tried only when isMcSupported accepts the input, the resolution level read from probePath is at
 * least 4, and the static mcUnavailable flag is clear. In every other case, or when that call
 * returns neither 0 nor -5, VideoLib.muteVideo does the work. State lives in the manager's maps
 * keyed by outputPath, and on a 0 from the processor the VideoTaskListener reports completion.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoLib;
import com.bririrex.app.sdk.utils.video.VideoProcessor;

// 只无音
class MuteVideoTask extends VRunnable {
    final String outputPath;
    final String inputPath;
    /**
     * Used only to read the resolution level; it is a separate argument from inputPath.
     */
    final String probePath;
    final VideoOperateService manager;

    MuteVideoTask(VideoOperateService manager, String threadName,
                         String outputPath,  String inputPath, String probePath) {
        super(threadName);
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        this.probePath = probePath;
        this.manager = manager;
    }

    @Override
    public void work() {
        // A callback cancelled before the start stops the task with CANCELED; otherwise onComplete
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
            // The operands are evaluated left to right and stop at the first false one, so
            // mcUnavailable is read only after the probe. Example: a probe at level 3 goes
            // straight to muteVideo.
            if (VideoOperateService.isMcSupported(inputPath) && VideoOperateService.getResolutionLevel(probePath) >= 4 && !VideoOperateService.mcUnavailable) {
                //分辨率等级4以上才用mc
                result = VideoProcessor.getInstance().compressAdaptiveAudio(inputPath, outputPath,
                        new VideoTaskListener(manager, outputPath, _callback));
                // -5 also ends the attempt without the fallback, but since it is nonzero it
                // reaches the CANCELED branch below.
                if (result == 0 || result == -5) {
                    isOperateEnd = true;
                } else {
                    // Fallback after a processor result other than 0 or -5; it writes to the same
                    // outputPath.
                    result = VideoLib.getInstance().muteVideo(inputPath, outputPath);
                }
            } else {
                result = VideoLib.getInstance().muteVideo(inputPath, outputPath);
            }
        } catch (Exception e) {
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
            // In this case the listener's onFinish owns the FINISHED state and the callback
            // removal, so the task writes nothing.
            if (isOperateEnd) {
                return;
            }
            manager.operateStates.put(outputPath, VideoOperateService.FINISHED);
            if (callback != null) {
                callback.onError(outputPath);
            }
        } else {
            // Any nonzero code, including -5 from the processor, marks the task CANCELED and calls
            // onProgress.
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            if (callback != null) {
                callback.onProgress(outputPath);

            }
        }
        // Reached only after the task reported the outcome itself, so the callback is dropped
        // here.
        manager.operateCallbacks.remove(outputPath);
    }
}
