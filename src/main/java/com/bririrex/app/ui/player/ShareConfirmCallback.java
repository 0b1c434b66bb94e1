/*
 * Login callback that starts shareVideo whether or not login succeeded.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.ui.helper.LoginCallback;

class ShareConfirmCallback extends LoginCallback {
    final LocalMediaController controller;

    ShareConfirmCallback(LocalMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(boolean success) {
        controller.shareVideo();
    }
}
