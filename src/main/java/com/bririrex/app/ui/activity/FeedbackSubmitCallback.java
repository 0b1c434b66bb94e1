/*
 * Upload callback for feedback: it shows a loading dialog on start, and on error or success
 * dismisses it and toasts the outcome; success also closes SlideFeedbackActivity.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.callback.UploadCallback;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class FeedbackSubmitCallback implements UploadCallback {
    LoadingDialog progressDialog;
    final SlideFeedbackActivity activity;

    FeedbackSubmitCallback(SlideFeedbackActivity owner) {
        activity = owner;
        progressDialog = null;
    }

    @Override
    public void onError(Object obj, Exception exception) {
        // The null check and reset let error or success arrive without onStart having shown a
        // dialog, and keep a repeated call from dismissing twice.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ToastUtils.show(R.string.feedback_submit_failed);
    }

    @Override
    public void onProgress(Object obj) {
    }

    @Override
    public void onStart(Object obj) {
        progressDialog = LoadingDialog.create(activity, activity.getResources().getString(R.string.feedback_submitting));
        progressDialog.setDuration(40);
    }

    @Override
    public void onSuccess(Object obj) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        ToastUtils.show(R.string.feedback_sent);
        // Finishing after the toast closes the feedback screen.
        activity.finish();
    }
}
