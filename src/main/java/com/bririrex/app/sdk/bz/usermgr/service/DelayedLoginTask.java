package com.bririrex.app.sdk.bz.usermgr.service;

/**
 * Posted when the phone's network comes up: runs the start-up checks, which log the stored user on
 * when needed.
 */
class DelayedLoginTask implements Runnable {
    final AccountService owner;

    DelayedLoginTask(AccountService owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkStartupTasks();
    }
}
