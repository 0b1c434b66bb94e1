/*
 * Finishes the player activity with result code 102 once an asynchronous hide reports success.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.callback.ResultCallback;

class ExitCallback implements ResultCallback {
    final MediaController controller;

    ExitCallback(MediaController mediaController) {
        controller = mediaController;
    }

    @Override
    public Object onResult(Object obj) {
        // A false result leaves both the controls and the activity as they are.
        if ((Boolean) obj) {
            controller.hide(true);
            controller.activity.setResult(102);
            controller.activity.finish();
        }
        return null;
    }
}
