/*
 * Callback for a replay request: on a true result it hides the player control, sets result code
 * 102 and finishes the activity.
 */
package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.callback.ResultCallback;

class ReplayResultCallback implements ResultCallback {

    final CarLivePlayerControl owner;

    ReplayResultCallback(CarLivePlayerControl owner) {
        this.owner = owner;
    }

    @Override
    public Object onResult(Object data) {
        // data must be a non-null Boolean for this unboxing cast; false leaves the player as it
        // is.
        boolean ok = (boolean) data;
        if (ok) {
            owner.hide(true);
            owner.activity.setResult(102);
            owner.activity.finish();
        }
        return null;
    }
}
