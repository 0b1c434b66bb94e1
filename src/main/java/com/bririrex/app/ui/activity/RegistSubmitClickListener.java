/*
 * Forwards a tap on the registration submit button to the activity's submitRegist, without using
 * the clicked view.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * 注册提交按钮点击监听器
 */
class RegistSubmitClickListener implements View.OnClickListener {
    final AccountRegistActivity activity;

    RegistSubmitClickListener(AccountRegistActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.submitRegist();
    }
}
