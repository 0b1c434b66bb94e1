/*
 * Installs a new User on MineFragment and refreshes what depends on it: header info, points
 * visibility, then fan and follow counts.
 */
package com.bririrex.app.ui.fragment;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class SetUserRunnable implements Runnable {
    final MineFragment fragment;
    final Object user;

    SetUserRunnable(MineFragment fragment, Object user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        // Set first; loadUserStats is then handed the same field.
        fragment.user = (User) user;
        fragment.showUserInfo();
        fragment.updatePointsVisibility();
        fragment.loadUserStats(fragment.user);
    }
}
