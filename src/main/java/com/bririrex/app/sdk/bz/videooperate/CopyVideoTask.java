/*
 * Runs a copy job: it first tries VideoProcessor.compressAdaptive into outputPath and, when that
 * returns anything other than 0 or -5, copies the input file to outputPath with
 * FileUtils.copyFile. State and callback are shared with VideoOperateService through two maps
 * keyed by outputPath. The task writes STARTED, then FINISHED or CANCELED. On a 0 result from the
 * processor, the VideoTaskListener closes the task instead.
 */
package com.bririrex.app.sdk.bz.videooperate;

import com.bririrex.app.sdk.utils.FileUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;
import com.bririrex.app.sdk.utils.video.VideoProcessor;

//复制
class CopyVideoTask extends VRunnable {

    /**
     * Destination file, and also the key for this task's entries in the manager's operateCallbacks
     * and operateStates maps.
     */
    final String outputPath;
    final String inputPath;
    final VideoOperateService manager;

    CopyVideoTask(VideoOperateService manager, String threadName,
                         String outputPath, String inputPath) {
        super(threadName);
        this.outputPath = outputPath;
        this.inputPath = inputPath;
        this.manager = manager;
    }

    @Override
    public void work() {
        // The callback is read before STARTED is written. A callback already cancelled turns the
        // state to CANCELED at once and nothing is processed; otherwise onComplete is the signal
        // sent as the task begins.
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
        // Set when the processor returned 0 or -5. For 0 the final report is left to the
        // VideoTaskListener, whose onFinish writes FINISHED and removes the callback.
        boolean isOperateEnd = false;
        try {
            result = VideoProcessor.getInstance().compressAdaptive(inputPath, outputPath,
                    new VideoTaskListener(manager, outputPath, _callback));

            // Example: -5 sets isOperateEnd and skips the copy, but result stays nonzero, so the
            // code below still ends in CANCELED with onProgress.
            if (result == 0 || result == -5) {
                isOperateEnd = true;
            } else {
                // A successful copy sets result to 0 with isOperateEnd false, so the task itself
                // reports FINISHED and calls onError.
                boolean success = FileUtils.copyFile(inputPath, outputPath);
                if (success) {
                    result = 0;
                } else {
                    Logger.error(VideoOperateService.TAG, "COPY inputVideoFile :" + inputPath + " to outPutFile:" + outputPath + "faild");
                    result = -1;
                }
            }
        } catch (Exception e) {
            // An exception from either the compress or the copy marks the task CANCELED; when a
            // callback is registered it gets onProgress and is removed.
            Logger.logException(VideoOperateService.TAG,e);
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            UpdateCallback callback = manager.operateCallbacks.get(outputPath);
            if (callback != null) {
                callback.onProgress(outputPath);
                manager.operateCallbacks.remove(outputPath);
            }
            return;
        }

        // Looked up again because the listener's onFinish may have removed the callback while the
        // work ran.
        UpdateCallback callback = manager.operateCallbacks.get(outputPath);
        if (result == 0) {
            if (isOperateEnd) {
                return;
            }
            manager.operateStates.put(outputPath, VideoOperateService.FINISHED);
            if (callback != null) {
                callback.onError(outputPath);
            }
        } else {
            manager.operateStates.put(outputPath, VideoOperateService.CANCELED);
            if (callback != null) {
                callback.onProgress(outputPath);
            }
        }
        // The entry is removed after either outcome, so a later lookup under this outputPath finds
        // no callback.
        manager.operateCallbacks.remove(outputPath);
    }
}
