package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Fetches the cloud's notices for the phone's devices into deviceInfoMap.
 */
class QueryDevsStatusTask extends VRunnable {
    final AccountService owner;

    QueryDevsStatusTask(AccountService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        owner.fetchDeviceInfos();
    }
}
