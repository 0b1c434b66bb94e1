/*
 * Submits the password reset form once activity.validateInput() passes. It builds a User from the
 * account, password and code, stores it as activity.currentUser and passes it to
 * activity.updateUser, with the loading dialog prepared first.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * 重设密码验证
 */
class ResetCodeClickListener implements View.OnClickListener {
    final SignResetActivity activity;

    ResetCodeClickListener(SignResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.validateInput()) {
            String code = activity.codeInput.getText().toString();
            // Phone accounts need a code of exactly 4 characters; email accounts take any length.
            if (!SdkConfig.useEmailAccount && code.length() != 4) {
                activity.codeInput.requestFocus();
                activity.codeInput.setError(activity.getString(R.string.sign_code_error));
                return;
            }
            String countryCode = activity.phoneCodeInput.getFormattedCode(true) + "-";
            String name = activity.accountInput.getText().toString();
            String pass = activity.passwordInput.getText().toString();

            // Created only when absent, so a dialog left from an earlier submit is reused.
            if (activity.loadingDialog == null) {
                activity.loadingDialog = LoadingDialog.create(activity, activity
                        .getString(R.string.commis_submitting));
            }
            activity.loadingDialog.setDuration(60);
            User user = new User();
            // Email mode sends the account as email; phone mode prefixes it with the country code
            // and a hyphen. The other field is set to an empty string.
            if (SdkConfig.useEmailAccount) {
                user.email = name;
                user.phoneNo = "";
            } else {
                user.phoneNo = countryCode + name;
                user.email = "";
            }
            user.plainPassword = pass;
            user.vcode = code;
            activity.currentUser = user;
            activity.updateUser(user);
        }
    }
}
