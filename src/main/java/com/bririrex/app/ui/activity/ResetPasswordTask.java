/*
 * Performs the password reset on a worker thread and reports on the UI thread. Email accounts
 * reset through email with the current message language. Phone accounts reset by phone and, when
 * that returns 0, log in with the phone number as login name, so the returned code is then the
 * login's. handleResult closes the loading dialog, finishes on 0, and otherwise flags the code or
 * account field or shows a toast.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.core.message.MessageCenter;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 重设密码，手机号方式重设成功后再登录
 */
class ResetPasswordTask extends AsyncTask<Object, Void, Integer> {
    final SignResetActivity activity;
    final User user;

    ResetPasswordTask(SignResetActivity activity, User user) {
        this.activity = activity;
        this.user = user;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        return requestReset(params);
    }

    @Override
    protected void onPostExecute(Integer result) {
        handleResult(result);
    }

    protected Integer requestReset(Object... params) {
        Integer result;
        if (SdkConfig.useEmailAccount) {
            result = SdkManager.getInstance().userManager.resetPasswordByEmail(user.email, user.plainPassword,
                    MessageCenter.getLanguage(), user.vcode);
        } else {
            result = SdkManager.getInstance().userManager.resetPasswordByPhone(user.phoneNo, user.plainPassword,
                    user.vcode);
            // A failed login after a successful reset reports the login's nonzero code.
            if (result == 0) {
                user.loginName = user.phoneNo;
                result = SdkManager.getInstance().userManager.login(user);
            }
        }
        return result;
    }

    protected void handleResult(Integer result) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            // Cleared so the next submit builds a fresh dialog.
            activity.loadingDialog = null;
        }
        if (result.intValue() == 0) {
            if (SdkConfig.useEmailAccount) {
                ToastUtils.show(R.string.setmgr_pwd_success);
                // Email mode returns the typed email and password through the launching intent as
                // RESULT_OK data.
                Intent intent = activity.getIntent();
                intent.putExtra("regist_email",
                        activity.accountInput.getText().toString());
                intent.putExtra("regist_pwd",
                        activity.passwordInput.getText().toString());
                activity.setResult(Activity.RESULT_OK, intent);
            }
            // Phone mode finishes without setting a result.
            activity.finish();
        } else if (65539 == result.intValue()) {
            // 65539 puts the error on the code field and 65540 on the account field. Every failure
            // sets countdownSeconds to 0, which ResetCodeCountdownRunnable treats as finished.
            activity.countdownSeconds = 0;
            activity.codeInput.requestFocus();
            activity.codeInput.setError(activity.getString(R.string.sign_code_error));
        } else if (65540 == result.intValue()) {
            activity.countdownSeconds = 0;
            activity.accountInput.requestFocus();
            activity.accountInput.setError(activity.getString(R.string.sign_account_error));
        } else {
            // Any other code is logged and shown as a generic toast.
            Logger.debug("SignResetActivity", "reset pwd falid, result=" + result);
            activity.countdownSeconds = 0;
            ToastUtils.show(R.string.sign_reset_error1);
        }
    }
}
