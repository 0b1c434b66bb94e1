package com.bririrex.app.ui.fragment;

/**
 * Runnable that calls MineFragment.refresh when run.
 */
class RefreshRunnable implements Runnable {
    final MineFragment fragment;

    RefreshRunnable(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.refresh();
    }
}
