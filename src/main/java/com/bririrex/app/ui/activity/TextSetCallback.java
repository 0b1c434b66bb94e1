/*
 * Writes the result into the plate province field as text, so a null result shows as "null", then
 * returns false.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;

class TextSetCallback implements ResultCallback {
    final ReportEditActivity activity;

    TextSetCallback(ReportEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onResult(Object result) {
        activity.plateProvince.setText("" + result);
        return false;
    }
}
