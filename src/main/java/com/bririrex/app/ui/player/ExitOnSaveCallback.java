/*
 * Callback for leaving the player. A Boolean true result hides the controller, sets result code
 * 102 and finishes the activity; any other result does nothing.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.callback.ResultCallback;

class ExitOnSaveCallback implements ResultCallback {
    final NetworkMediaController owner;

    ExitOnSaveCallback(NetworkMediaController controller) {
        owner = controller;
    }

    @Override
    public Object onResult(Object isSave) {
        if ((Boolean) isSave) {
            owner.hide(true);
            owner.activity.setResult(102);
            owner.activity.finish();
        }
        return null;
    }
}
