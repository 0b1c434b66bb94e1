/*
 * Writes a callback result into the plate head text view as its string form, so a null result
 * shows as "null".
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.callback.ResultCallback;

class CarInfoTextCallback implements ResultCallback {
    final AddCarInfoActivity activity;
    CarInfoTextCallback(AddCarInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object onResult(Object data) {
        activity.plateHeadText.setText(data + "");
        // The returned false is the callback's result to its caller.
        return false;
    }

}
