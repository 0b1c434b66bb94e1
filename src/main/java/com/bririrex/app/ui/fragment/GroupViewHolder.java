/*
 * Caches the group row's alarm and arrow icons so recycled rows skip lookups.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;

class GroupViewHolder {
    final MineFragment fragment;
    ImageView alarmIcon;
    ImageView arrowIcon;

    GroupViewHolder(MineFragment fragment) {
        this.fragment = fragment;
    }
}
