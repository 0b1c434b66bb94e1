/*
 * Click handler for the verification code button on the registration screen; each tap calls the
 * activity's requestVerifyCode.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * 获取验证码按钮点击监听器
 */
class SendCodeClickListener implements View.OnClickListener {
    final AccountRegistActivity activity;

    SendCodeClickListener(AccountRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestVerifyCode();
    }
}
