/*
 * Result callback that, on true, hides the controller with popups dismissed, sets result 102 and
 * finishes the activity; false leaves everything as is.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.callback.ResultCallback;

class FinishCallback implements ResultCallback {

    final LocalMediaController controller;

    FinishCallback(LocalMediaController controller) {
        this.controller = controller;
    }

    @Override
    public Object onResult(Object result) {
        if ((Boolean) result) {
            controller.hide(true);
            controller.activity.setResult(102);
            controller.activity.finish();
        }
        return null;
    }

}
