/*
 * Registers a user account in the background, then updates the registration screen with the
 * result. doRegist chooses the path from SdkConfig.useEmailAccount. Email accounts make one
 * registerUser call; other accounts call registerNewUser and, only when it returns 0,
 * activateAccount. onRegistResult runs on the UI thread: it re-enables the controls, dismisses any
 * loading dialog and acts on the integer code. Code 0 is success, two specific codes get their own
 * messages, and any other code gets a generic failure toast.
 */
package com.bririrex.app.ui.activity;

import android.app.Activity;
import android.content.Intent;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.task.SimpleTask;
import com.bririrex.app.ui.helper.ToastUtils;

class RegistTask extends SimpleTask {
    final AccountRegistActivity activity;

    /**
     * SimpleTask starts the work in its constructor, so the user goes in as the task's params.
     */
    RegistTask(AccountRegistActivity activity, User user) {
        super(user);
        this.activity = activity;
    }

    @Override
    protected void onPostExecute(Object res) {
        // The cast relies on doRegist returning an Integer, which is unboxed in the == comparisons
        // below.
        onRegistResult((Integer) res);
    }

    @Override
    protected Object doInBackground(Object params) {
        return doRegist(params);
    }

    protected Integer doRegist(Object params) {
        User user = (User) params;
        int result;
        if (SdkConfig.useEmailAccount){
            result = SdkManager.getInstance().userManager.registerUser(user);
        }else {
            result = SdkManager.getInstance().userManager.registerNewUser(user);
            // Activation runs only after a successful registration, and its code then replaces the
            // registration code, so a failed activation becomes the reported result.
            if(result == 0) {
                result = SdkManager.getInstance().userManager.activateAccount(user);
            }
        }
        return result;
    }

    protected void onRegistResult(Integer res) {
        // While the page is finishing or not resumed, the result is dropped and the buttons and
        // any dialog are left as they were.
        if(activity.isFinishing() || !activity.isPageResumed()) {
            return;
        }
        activity.submitButton.setEnabled(true);
        // The send-code button becomes clickable and blue only when retryCount is 0 or less. For
        // example, a retryCount of 3 keeps it unclickable in the common text colour.
        activity.sendCodeButton.setClickable(activity.retryCount <= 0);
        activity.sendCodeButton.setTextColor(activity.getResources().getColor(activity.retryCount <= 0 ? R.color.text_action_blue : R.color.text_common));

        if(activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }

        if(res == 0) {
            if (SdkConfig.useEmailAccount) {
                ToastUtils.show(R.string.register_email_sent);
                //提示成功后，直接登录
                if(activity.isJumpIntro) {
                    // With isJumpIntro set, the logon screen is started with the entered email and
                    // password and FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes.
                    Intent intent = new Intent(activity, LogonActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("regist_email", activity.accountEdit.getText().toString());
                    intent.putExtra("regist_pwd", activity.passwordEdit.getText().toString());
                    intent.putExtra("isJumpIntro",true);
                    activity.startActivity(intent);
                    activity.finish();
                }else {
                    // Otherwise the credentials go back to the calling screen as extras on this
                    // activity's own intent, with RESULT_OK.
                    Intent intent = activity.getIntent();
                    intent.putExtra("regist_email", activity.accountEdit.getText().toString());
                    intent.putExtra("regist_pwd", activity.passwordEdit.getText().toString());
                    activity.setResult(Activity.RESULT_OK, intent);
                    activity.finish();
                }
            } else {
                ToastUtils.showLong(R.string.register_success);
                activity.finish();
            }
        } else if(65537 == res) {
            ToastUtils.showLong(R.string.account_already_registered);
        } else if(65539 == res) {
            activity.accountEdit.requestFocus();
            activity.accountEdit.setError(activity.getString(R.string.account_format_invalid));
        } else {
            ToastUtils.show(R.string.register_failed);
        }
    }

}
