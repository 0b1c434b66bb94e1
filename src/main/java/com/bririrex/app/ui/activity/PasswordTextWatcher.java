/*
 * Keeps the registration screen's clear-password control in step with the length of the password
 * field, and re-checks after every edit. The two earlier callbacks are left empty.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 密码输入框文本变化监听器
 */
class PasswordTextWatcher implements TextWatcher {
    final AccountRegistActivity activity;

    PasswordTextWatcher(AccountRegistActivity activity) {
        this.activity = activity;
    }

    /**
     * 文本变化前回调
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * 文本变化中回调
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * 文本变化后回调，密码不少于6位时显示提示控件，否则隐藏并清除错误提示
     */
    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field itself rather than the Editable argument. With 5 characters the control
        // is hidden; at 6 or more it becomes visible.
        if (activity.passwordEdit.getText().toString().length() < 6) {
            activity.clearPasswordView.setVisibility(View.INVISIBLE);
            activity.passwordEdit.setError(null);
        } else {
            activity.clearPasswordView.setVisibility(View.VISIBLE);
        }
    }
}
