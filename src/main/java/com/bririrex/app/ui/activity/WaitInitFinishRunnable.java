/*
 * Runnable that calls the wait thread's finishOrNext, so that decision runs on whichever thread it
 * is posted to.
 */
package com.bririrex.app.ui.activity;

class WaitInitFinishRunnable implements Runnable{

    final WaitInitThread  waitInitThread;

    WaitInitFinishRunnable(WaitInitThread waitInitThread) {
        this.waitInitThread = waitInitThread;
    }

    @Override
    public void run() {
        waitInitThread.finishOrNext();
    }
}
