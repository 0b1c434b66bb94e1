package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 登录账号输入框文本变化监听器
 */
class AccountTextWatcher implements TextWatcher {
    final LogonActivity activity;

    AccountTextWatcher(LogonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * A password belongs to the account it was typed for: changing the account clears it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (activity.passwordEdit.length() > 0) {
            activity.passwordEdit.setText("");
        }
    }
}
