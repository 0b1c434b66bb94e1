/*
 * Runs on the main thread after an avatar change event: it casts the payload to User and shows its
 * local cover file as the avatar.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.graphics.drawable.Drawable;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;

class CoverUpdater implements Runnable {
    final MineFragmentRE fragment;
    final Object user;

    CoverUpdater(MineFragmentRE fragment, Object user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        // If the file is missing or can't be decoded, createFromPath returns null and the avatar
        // image is cleared.
        fragment.avatarView.setImageDrawable(Drawable.createFromPath(
                ((User) user).localCoverPath));
    }
    
}
