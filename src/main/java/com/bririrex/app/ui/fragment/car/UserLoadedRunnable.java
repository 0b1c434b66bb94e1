/*
 * Undoes the logged-out view. It removes the login placeholder, makes every remaining content
 * child visible, stores the loaded user in the owner, and refreshes the user info and points.
 */
package com.bririrex.app.ui.fragment.car;

import android.view.View;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class UserLoadedRunnable implements Runnable {
    final MineFragment4Car owner;
    final Object user;
    UserLoadedRunnable(final MineFragment4Car owner, final Object user) {
        this.owner = owner;
        this.user = user;
    }

    public void run() {
        // Removing the placeholder first keeps it out of the visibility loop, so it is not shown
        // again.
        owner.contentLayout.removeView(owner.placeholderView);
        int i = 0;
        int childCount = owner.contentLayout.getChildCount();
        for (i = 0; i < childCount; ++i) {
            owner.contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
        owner.user = (User) user;
        owner.updateUserInfo(owner.user);
        owner.updatePoints();
    }
}
