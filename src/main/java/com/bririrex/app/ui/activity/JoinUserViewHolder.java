/*
 * Per-row cache for the joined-user strip. It holds the avatar and badge views, found once, and
 * the user currently bound, which the click handling reads.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;

class JoinUserViewHolder {
    final JoinUserAdapter adapter;
    CircleNetworkImageView avatarView;
    ImageView badgeView;
    User user;

    JoinUserViewHolder(JoinUserAdapter adapter) {
        this.adapter = adapter;
    }
}
