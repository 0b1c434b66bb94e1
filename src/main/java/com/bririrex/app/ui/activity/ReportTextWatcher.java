package com.bririrex.app.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the bank card number field. Editing clears the sending flag, and a long enough number
 * starts a bank card lookup.
 */
class ReportTextWatcher implements TextWatcher {
    final OneKeyReportSettingActivity activity;

    ReportTextWatcher(OneKeyReportSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Any change starting within the first four characters clears sending.
        if (start < 4) {
            activity.sending = false;
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        int len = s.length();
        // Example: an 11-character entry calls loadBankCard with the whole text, while 10 or fewer
        // clears sending instead.
        if (len > 10) {
            activity.loadBankCard(s.toString());
        } else {
            activity.sending = false;
        }
    }
}
