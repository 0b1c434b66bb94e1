package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录密码输入框文本变化监听器
 */
class LogonPasswordWatcher implements TextWatcher {
    final LogonActivity activity;

    LogonPasswordWatcher(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The length error set by validateInput goes away once the password has 6 characters.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() >= 6) {
            activity.passwordEdit.setError(null);
        }
    }
}
