/*
 * Packs the fragment's login prompt into a Runnable so it can be scheduled instead of called
 * directly.
 */
package com.bririrex.app.ui.fragment;

/**
 * Runnable that calls MineFragment.showLoginPrompt when run.
 */
class RefreshRunnable implements Runnable {
    final MineFragment fragment;

    RefreshRunnable(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showLoginPrompt();
    }
}
