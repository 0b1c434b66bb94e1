package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Runs the data set-up of the story storage service the account service owns.
 */
class StorageInitTask extends VRunnable {
    final AccountService owner;

    StorageInitTask(AccountService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        owner.paiyouqManager.initData();
    }
}
