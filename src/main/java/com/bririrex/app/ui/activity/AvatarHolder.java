/*
 * Caches one avatar row's image view, badge and bound user, so OnroadFavUserAdapter can rebind
 * recycled rows without looking views up again.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;

class AvatarHolder{
    CircleNetworkImageView avatar;
    ImageView badge;
    User user;
    final OnroadFavUserAdapter adapter;

    AvatarHolder(OnroadFavUserAdapter adapter) {
        this.adapter = adapter;
    }
}
