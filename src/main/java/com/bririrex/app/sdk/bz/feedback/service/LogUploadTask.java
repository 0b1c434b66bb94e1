/*
 * Background step of log submission: it sets the terminal client and packs logs off the calling
 * thread, then builds a dated remote path and starts the upload. It passes itself to
 * LogUploadCallback, which later reads its feedback, content and listener.
 */
package com.bririrex.app.sdk.bz.feedback.service;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.feedback.model.Feedback;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.sdk.utils.task.SimpleTask;

import java.io.File;

class LogUploadTask extends SimpleTask<Object, Object> {
    final FeedbackService outer;
    final Feedback feedback;
    final String content;
    final UploadCallback listener;

    LogUploadTask(FeedbackService feedbackService, Feedback feedback, String content, UploadCallback listener) {
        super();
        this.outer = feedbackService;
        this.feedback = feedback;
        this.content = content;
        this.listener = listener;
    }

    @Override
    protected Object doInBackground(Object params) {
        // The terminal client is filled here instead of in submitFeedback, so it is read on the
        // background thread.
        feedback.terminalClient = outer.userManager.getTerminalClient();
        Logger.debug("FeedBackService", "logs upload2ALiYun onStart");
        File logzFile = outer.packLogs(content);
        return logzFile;
    }

    @Override
    protected void onPostExecute(Object result) {
        File logzFile = (File) result;
        // The path is the current date as /yyyy/MM/dd/, then the user's flag, then the zip name;
        // feedback.user must not be null.
        String path = TimeUtils.format(System.currentTimeMillis(), "/yyyy/MM/dd/", false)
                + feedback.user.getFlag() + "/" + logzFile.getName();
        Logger.debug("FeedBackService", "云端路径：" + path);
        SdkManager.getInstance().cameraManager.uploadLocalFile(logzFile, path, new LogUploadCallback(this), true);
    }
}
