package com.bririrex.app.ui.widget;

import com.bririrex.app.ui.helper.LoginCallback;

/**
 * When the login callback finishes, whatever its result, has the owner refresh its device
 * information.
 */
class RefreshListener extends LoginCallback {

    final G4DevListMoreInfoView owner;

    RefreshListener(G4DevListMoreInfoView owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResult(boolean isSuccess) {
        owner.refreshDeviceInfo();
    }
}
