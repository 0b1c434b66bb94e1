/*
 * Holds a VerfyPhoneActivity so that a click on the view it is set on runs that activity's
 * phone-binding submission, whichever view fires.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

/**
 * Forwards the click to submitPhoneBinding.
 */
class CodeSendClickListener implements View.OnClickListener {
    final VerfyPhoneActivity activity;

    CodeSendClickListener(VerfyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitPhoneBinding();
    }
}
