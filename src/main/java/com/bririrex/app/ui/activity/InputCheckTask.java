package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * Sends the code for the password reset. Result 0 means it was sent. Any other value resets the
 * countdown and shows an input error.
 */
class InputCheckTask extends AsyncTask<Object, Void, Integer> {
    final SignResetActivity activity;

    InputCheckTask(SignResetActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return validateInput(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        onValidated(result);
    }

    protected Integer validateInput(Object... params) {
        String account = activity.accountInput.getText().toString().trim();
        return SdkManager.getInstance().userManager.sendVcode(activity.phoneCodeInput.getFormattedCode(true) + "-" + account);
    }

    protected void onValidated(Integer result) {
        if (result.intValue() != 0) {
            activity.countdownSeconds = 0;
            ToastUtils.show(R.string.sign_input_error125);
        }
    }
}
