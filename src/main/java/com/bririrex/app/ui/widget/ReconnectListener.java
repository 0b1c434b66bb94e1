package com.bririrex.app.ui.widget;

import com.bririrex.app.ui.helper.LoginCallback;

/**
 * Once the login callback finishes, with either result, asks the owner to request the device
 * information again.
 */
class ReconnectListener extends LoginCallback {

    final G4DevListMoreInfoView owner;

    ReconnectListener(G4DevListMoreInfoView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSuccess) {
        owner.requestDeviceInfo();
    }
}
