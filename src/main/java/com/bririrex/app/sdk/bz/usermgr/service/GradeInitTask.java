package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.utils.VRunnable;

/**
 * Loads the level table, the experience rules and the privileges from the cloud.
 */
class GradeInitTask extends VRunnable {
    final AccountService owner;

    GradeInitTask(AccountService owner, String name) {
        super(name);
        this.owner = owner;
    }

    @Override
    public void work() {
        owner.cloudManager.initData();
    }
}
