package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

/**
 * 重设密码输入框文本变化监听器
 */
class ResetPasswordTextWatcher implements TextWatcher {
    final SignResetActivity activity;

    ResetPasswordTextWatcher(SignResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The clear icon shows once the new password has 6 characters; under that it is hidden and
     * any error on the field is cleared.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (activity.passwordInput.getText().toString().length() < 6) {
            activity.passwordClearIcon.setVisibility(View.INVISIBLE);
            activity.passwordInput.setError(null);
        } else {
            activity.passwordClearIcon.setVisibility(View.VISIBLE);
        }
    }
}
