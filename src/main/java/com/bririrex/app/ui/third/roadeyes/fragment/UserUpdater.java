/*
 * Runs on the main thread after a user update event: it makes the payload the fragment's user and
 * shows its nickname and avatar.
 */
package com.bririrex.app.ui.third.roadeyes.fragment;

import android.graphics.drawable.Drawable;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;

import java.io.File;

class UserUpdater implements Runnable {
    final MineFragmentRE fragment;
    final Object user;

    UserUpdater(MineFragmentRE fragment, Object user) {
        this.fragment = fragment;
        this.user = user;
    }

    @Override
    public void run() {
        // The payload must be a User, or the cast throws; a null payload fails at the nickname
        // read below.
        fragment.user = (User) user;
        fragment.nicknameView.setString(
                fragment.user.nickName);
        if (!StringUtils.isEmpty(fragment.user.localCoverPath)
                && new File(fragment.user.localCoverPath).exists()) {
            fragment.avatarView.setImageDrawable(Drawable
                    .createFromPath(fragment.user.localCoverPath));
        } else {
            // Unlike refreshUserInfo, a missing local cover always falls back to the default
            // avatar, even when a remote coverPath exists.
            fragment.avatarView.setImageResource(
                    R.drawable.mine_default_avatar);
        }
    }
    
}
