package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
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
     * Only logs the country and number, and returns 0 for every input.
     */
    protected Integer checkRegistration(Object... params) {
        String phoneNumber = this.activity.phoneEdit.getText().toString().trim();
        Logger.debug("AccountRegistActivity", "country:"  + this.activity.phoneCodeEdit.getFormattedCode(false) + " number:" + phoneNumber);
        return 0;
    }

    protected void onRegistrationChecked(Integer rst) {
        // Results are ignored once the activity is finishing or inactive. A nonzero result resets
        // registStatus to 0 and toasts that the account exists.
        if (!activity.isFinishing()) {
            if (activity.isActive()) {
                if (rst.intValue() != 0) {
                    this.activity.registStatus = 0;
                    ToastUtils.show(R.string.acct_has_registed);
                }
            }
        }
    }
}
