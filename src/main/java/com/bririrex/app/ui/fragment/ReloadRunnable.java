/*
 * Packs the fragment's badge update into a Runnable so it can be scheduled instead of called
 * directly.
 */
package com.bririrex.app.ui.fragment;

/**
 * Runnable that calls MineFragment.updateBadges when run.
 */
class ReloadRunnable implements Runnable {
    final MineFragment fragment;

    ReloadRunnable(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.updateBadges();
    }
}
