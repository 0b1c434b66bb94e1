/*
 * Holds a VerfyPhoneActivity and, on a click of the view it is set on, calls its submitCode.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

class CodeSubmitClickListener implements View.OnClickListener {
    final VerfyPhoneActivity activity;

    CodeSubmitClickListener(VerfyPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.submitCode();
    }
}
