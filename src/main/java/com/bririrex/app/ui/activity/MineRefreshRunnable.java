/*
 * Runnable that refreshes a fragment only when it is a MineFragment; any other fragment, or null,
 * is ignored without error.
 */
package com.bririrex.app.ui.activity;

import android.support.v4.app.Fragment;

import com.bririrex.app.ui.fragment.MineFragment;

class MineRefreshRunnable implements Runnable {
    final MainActivity activity;
    final Fragment fragment;

    MineRefreshRunnable(MainActivity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment instanceof MineFragment) {
            ((MineFragment) fragment).refreshAll();
        }
    }
}
