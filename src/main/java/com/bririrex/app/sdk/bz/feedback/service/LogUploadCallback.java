/*
 * Receives the log zip upload result. On success it puts the remote path into the feedback
 * description and queues the submit step on the thread pool; on error it forwards straight to the
 * caller's listener.
 */
package com.bririrex.app.sdk.bz.feedback.service;

import com.bririrex.app.sdk.bz.paiyouq.model.UploadInfo;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VThreadPool;

/**
 * Passes upload results on to the caller's callback. onStart is ignored.
 */
class LogUploadCallback implements UploadCallback {

    final LogUploadTask task;

    LogUploadCallback(LogUploadTask task) {
        this.task = task;
    }

    @Override
    public void onStart(Object info) {
    }

    @Override
    public void onProgress(Object info) {
    }

    @Override
    public void onError(Object info, Exception ex) {
        Logger.debug("FeedBackService", "logs upload2ALiYun onUpError");
        task.listener.onError(info, ex);
    }

    @Override
    public void onSuccess(Object info) {
        // Other info types leave logName and the description unchanged, and the submit still runs.
        if(info instanceof UploadInfo) {
            UploadInfo uploadInfo = (UploadInfo)info;
            task.feedback.logName = uploadInfo.remotePath;
            task.feedback.feedbackDes = task.content + "\n" + task.feedback.logName;
        }
        // Submission is moved off the upload callback's thread onto the pool.
        VThreadPool.submit(new SubmitFeedbackTask(this, "submitFeedback"));
    }
}
