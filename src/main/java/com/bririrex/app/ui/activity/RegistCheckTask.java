package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;

class RegistCheckTask extends AsyncTask<Object, Void, Integer> {
    final AccountRegistActivity activity;

    RegistCheckTask(AccountRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return checkRegistration(params);
    }

    @Override
    protected void onPostExecute(Integer rst) {
        onRegistrationChecked(rst);
    }

    /**
     * Sends the SMS code to "<code>-<number>", the phone number the account registers with.
     */
    protected Integer checkRegistration(Object... params) {
        String phoneNumber = this.activity.accountEdit.getText().toString().trim();
        Logger.debug("AccountRegistActivity", "country:"  + this.activity.phoneCodeEdit.getFormattedCode(false) + " number:" + phoneNumber);
        return SdkManager.getInstance().userManager.sendVcode(this.activity.phoneCodeEdit.getFormattedCode(true) + "-" + phoneNumber);
    }

    protected void onRegistrationChecked(Integer rst) {
        // Results are ignored once the activity is finishing or inactive. A nonzero result ends the
        // countdown and toasts that the account exists.
        if (!activity.isFinishing()) {
            if (activity.isPageResumed()) {
                if (rst.intValue() != 0) {
                    this.activity.retryCount = 0;
                    ToastUtils.show(R.string.acct_has_registed);
                }
            }
        }
    }
}
