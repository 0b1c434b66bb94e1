package com.bririrex.app.ui.activity;

import android.view.View;

class ResetSubmitClickListener implements View.OnClickListener {
    final SignResetActivity activity;

    ResetSubmitClickListener(SignResetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only when validateInput returns true. It disables the send-code button, then
        // requests a reset for the typed account.
        if (activity.validateInput()) {
            activity.sendCodeView.setClickable(false);
            activity.resetPassword(activity.accountInput.getText().toString());
        }
    }
}
