/*
 * Last step of log submission: it attaches the first device, submits the feedback to the server
 * and, on success, stores and merges it like submitFeedbackNow. Either way, it reports to the
 * caller's listener.
 */
package com.bririrex.app.sdk.bz.feedback.service;

import com.bririrex.app.sdk.bz.usermgr.model.device.TerminalDevice;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.ArrayList;

class SubmitFeedbackTask extends VRunnable {

    final LogUploadCallback owner;

    SubmitFeedbackTask(LogUploadCallback owner, String actionName) {
        super(actionName);
        this.owner = owner;
    }

    @Override
    public void work() {
        final ArrayList<TerminalDevice> devices = owner.task.outer.userManager.getDeviceList();
        // A null or empty device list leaves terminalDev unset.
        if (devices != null && !devices.isEmpty())
            owner.task.feedback.terminalDev = devices.get(0);
        // 0 means stored, merged and reported as onSuccess(null). Any other code reports
        // onError with null info and a null exception.
        int ret = owner.task.outer.remote.submitFeedback(owner.task.feedback);
        Logger.debug("FeedBackService", "logs upload2ALiYun onFinish=" + ret);
        if (ret == 0) {
            // The thread is inserted locally before merging, so it exists in the table when
            // onSuccess reaches the caller.
            owner.task.outer.feedbackDao.insert(owner.task.feedback);
            owner.task.outer.mergeFeedback(owner.task.feedback);
            owner.task.listener.onSuccess(null);
        }else {
            owner.task.listener.onError(null, null);
        }
    }
}
