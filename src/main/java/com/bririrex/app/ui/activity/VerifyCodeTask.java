/*
 * Binds a UUID using the number typed into UuidFetchActivity.confirmEdit. It then shows a success
 * or failure toast, calls onBindSuccess on success, and hides the progress view either way.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.uuid.service.UuidManager;
import com.bririrex.app.ui.helper.ToastUtils;

class VerifyCodeTask extends AsyncTask {
    final UuidFetchActivity activity;
    String code;

    VerifyCodeTask(UuidFetchActivity activity) {
        super();
        this.activity = activity;
        // The text is read in the constructor on the calling thread, because doInBackground runs
        // off the UI thread, where views must not be accessed.
        code = activity.confirmEdit.getText().toString();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return verifyCode(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((Boolean) result);
    }

    protected Boolean verifyCode(Object... params) {
        // parseInt throws on empty or non-numeric input such as "12a"; the input "0042" is passed
        // as 42.
        return UuidManager.getInstance().bindUuid(Integer.parseInt(code));
    }

    protected void onResult(Boolean result) {
        if (result) {
            ToastUtils.show(R.string.toast_recall_ok);
            activity.onBindSuccess();
        } else {
            ToastUtils.show(R.string.toast_recall_fail);
        }
        activity.progressView.setVisibility(View.INVISIBLE);
    }
}
