/*
 * Sets MineFragment's avatar from the user's locally saved cover file.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.drawable.Drawable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class SetCoverRunnable implements Runnable {
    final MineFragment fragment;
    final Object user;

    SetCoverRunnable(MineFragment fragment, Object user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        // user must be a User; createFromPath gives null for an unreadable file, which clears the
        // image.
        Drawable drawable = Drawable.createFromPath(((User) user).localCoverPath);
        fragment.avatarView.setImageDrawable(drawable);
    }
}
