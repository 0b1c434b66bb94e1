/*
 * Background task that asks the user manager to send a verification code for country and the
 * activity's phoneNumber. On the UI thread, a failure result resets VerfyPhoneActivity.retryCount
 * and shows an error toast.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class PhoneCodeTask extends AsyncTask {
    final VerfyPhoneActivity activity;
    final String country;

    PhoneCodeTask(VerfyPhoneActivity activity, String country) {
        super();
        this.activity = activity;
        this.country = country;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return run(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        // The cast and the later 0 != result comparison assume sendVcode returns a non-null
        // Integer.
        onResult((Integer) result);
    }

    /**
     * Sends the SMS code to "<code>-<number>".
     */
    protected Integer run(Object... params) {
        Logger.info("VerfyPhoneActivity", "country:" + country + " number:"
                + activity.phoneNumber);
        return SdkManager.getInstance().userManager.sendVcode(country + "-" + activity.phoneNumber);
    }

    protected void onResult(Integer result) {
        // A result that arrives while the activity is paused or finishing is dropped, so a failure
        // then leaves retryCount untouched.
        if (!activity.isFinishing() && activity.isResumed()) {
            // A non-zero result sets retryCount to 0, so CountdownRunnable re-enables the send
            // button.
            if (0 != result) {
                activity.retryCount = 0;
                ToastUtils.show(R.string.err_send_code);
            }
        }
    }
}
