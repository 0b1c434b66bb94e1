/*
 * Checks the phone number and SMS code through the account service in the background, then saves
 * the number as the current user's contact, first remotely and then in the local DAO.
 * onPostExecute runs on the main thread and turns the integer result into a finished screen or
 * re-enabled input. A result of 0 means success at every step.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.usermgr.service.AccountService;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 绑定手机：校验短信验证码，再把号码作为联系电话保存到账号
 */
class PhoneBindTask extends AsyncTask<Object, Void, Integer> {
    final VerfyPhoneActivity activity;
    final String phoneNo;
    final String code;

    PhoneBindTask(VerfyPhoneActivity activity, String phoneNo, String code) {
        this.activity = activity;
        this.phoneNo = phoneNo;
        this.code = code;
    }

    @Override
    protected Integer doInBackground(Object... params) {
        AccountService accounts = SdkManager.getInstance().userManager;
        // A separate User object carries only the number and code for the verification call.
        User check = new User();
        check.phoneNo = phoneNo;
        check.vcode = code;
        int result = accounts.activateAccount(check);
        User user = accounts.getCurrentUser();
        // The contact is updated only when verification returned 0 and getCurrentUser returned a
        // user; otherwise the verification result is returned as it is.
        if (result == 0 && user != null) {
            String previousContact = user.temporaryContact;
            user.temporaryContact = phoneNo;
            result = accounts.updateUserInfo(user);
            // The local DAO is written only after the remote save succeeds. On failure the
            // in-memory contact is restored, so the cached user does not show an unsaved number.
            if (result == 0) {
                accounts.userDao.update(user);
            } else {
                user.temporaryContact = previousContact;
            }
        }
        return result;
    }

    /**
     * Success hands the number and its code back with RESULT_OK; 65539 is a wrong code.
     */
    @Override
    protected void onPostExecute(Integer result) {
        // The task can finish after the activity has started closing, so UI work is skipped in
        // that case.
        if (activity.isFinishing()) {
            return;
        }
        if (result == 0) {
            ToastUtils.show(R.string.bind_success);
            Intent intent = new Intent();
            intent.putExtra("extra_number", activity.phoneNumber);
            intent.putExtra("extra_area_code", activity.areaCodeEdit.getFormattedCode(true));
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.resendButton.setEnabled(true);
            // The next button stays clickable only while retryCount is zero or less.
            activity.nextButton.setClickable(activity.retryCount <= 0);
            if (65539 == result) {
                activity.codeEdit.requestFocus();
                activity.codeEdit.setError(activity.getString(R.string.verification_code_error));
            } else {
                ToastUtils.show(R.string.bind_failed);
            }
        }
    }
}
