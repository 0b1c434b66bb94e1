package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Logs the stored user on again with the saved password, without the start-up checks and the
 * network event reacting to that login.
 */
class AutoLogonTask extends VRunnable {
    final AccountService owner;

    AutoLogonTask(AccountService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        int code = owner.loginSilently(owner.currentUser);
        Logger.info("AccountService", "auto logon: " + code);
        if (code != 0) {
            // A later start-up check or network change may try again.
            owner.autoLogonStarted = false;
        }
    }
}
