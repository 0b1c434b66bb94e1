/*
 * Login callback that goes on to share the video once login finishes, whether or not it succeeded.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.ui.helper.LoginCallback;

class CropVideoCallback extends LoginCallback {
    final CropVideoDownHandler owner;

    CropVideoCallback(CropVideoDownHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isLoginSuccess) {
        this.owner.shareVideo();
    }
}
