/*
 * Sets the mine fragment's avatar from the user's local cover file. The stored object must be a
 * User, and a missing or undecodable file yields a null drawable, which clears the image.
 */
package com.bririrex.app.ui.fragment.car;

import android.graphics.drawable.Drawable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class SetCoverRunnable implements Runnable {
    final MineFragment4Car owner;
    final Object user;
    SetCoverRunnable(final MineFragment4Car owner, final Object user) {
        this.owner = owner;
        this.user = user;
    }

    public void run() {
        owner.avatarView.setImageDrawable(Drawable.createFromPath(((User) user).localCoverPath));
    }
}
