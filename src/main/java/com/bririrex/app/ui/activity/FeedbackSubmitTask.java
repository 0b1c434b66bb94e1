/*
 * Sends the feedback text held by its FeedbackConfirmListener. onPreExecute shows a loading dialog
 * on the UI thread, and doInBackground submits the text. onPostExecute then dismisses the dialog
 * and either toasts success and finishes the activity or toasts failure.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

class FeedbackSubmitTask extends AsyncTask {
    LoadingDialog progressDialog = null;
    final FeedbackConfirmListener owner;

    FeedbackSubmitTask(FeedbackConfirmListener listener) {
        super();
        owner = listener;
    }

    protected Integer submitFeedback(Object... params) {
        return SdkManager.getInstance().feedbackManager.submitFeedbackNow(owner.content);
    }

    protected void onSubmitResult(Integer result) {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        // A result of 0 is success and any other code is failure; submitFeedbackNow must not
        // return null, since intValue is called on it.
        if (result.intValue() == 0) {
            ToastUtils.show(R.string.feedback_sent);
            owner.activity.finish();
        } else {
            ToastUtils.show(R.string.feedback_submit_failed);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return submitFeedback(params);
    }

    @Override
    protected void onPreExecute() {
        progressDialog = LoadingDialog.create(owner.activity, owner.activity.getResources().getString(R.string.feedback_submitting));
        progressDialog.setDuration(10);
    }

    @Override
    protected void onPostExecute(Object result) {
        onSubmitResult((Integer) result);
    }
}
