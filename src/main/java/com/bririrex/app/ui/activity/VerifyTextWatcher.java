/*
 * Updates the account field's clear icon after each edit. Email mode always hides it; phone mode
 * shows it only when PhoneValidator accepts the number with the selected country code.
 */
package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.beltetix.phone.PhoneValidator;
import com.bririrex.app.sdk.SdkConfig;

/**
 * 账号输入校验观察者
 */
class VerifyTextWatcher implements TextWatcher {
    final SignResetActivity activity;

    VerifyTextWatcher(SignResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (SdkConfig.useEmailAccount) {
            activity.accountClearIcon.setVisibility(View.INVISIBLE);
        } else {
            boolean valid = PhoneValidator.isValidPhoneWithCode(activity.phoneCodeInput.getFormattedCode(false),
                    activity.accountInput.getText().toString());
            if (valid) {
                activity.accountClearIcon.setVisibility(View.VISIBLE);
            } else {
                activity.accountClearIcon.setVisibility(View.INVISIBLE);
                // Only the invalid branch clears the field error, so an error set on a valid
                // number stays.
                activity.accountInput.setError(null);
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
