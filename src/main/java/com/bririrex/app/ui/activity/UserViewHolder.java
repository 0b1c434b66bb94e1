package com.bririrex.app.ui.activity;

import android.widget.ImageView;

import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;

/**
 * Row tag for TravelLikedUserAdapter. user is reassigned on each bind and read on click.
 */
class UserViewHolder {
    CircleNetworkImageView avatar;
    ImageView              designationIcon;
    User user;
}
