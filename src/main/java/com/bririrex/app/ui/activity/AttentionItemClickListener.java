/*
 * Forwards clicks on a follow-list row's follow button to the owning UserFollowActivity and
 * ignores clicks from any other view id.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;

/**
 * 关注列表点击
 */
class AttentionItemClickListener implements View.OnClickListener {

    final UserFollowActivity activity;

    AttentionItemClickListener(UserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        //关注按钮
        case R.id.follow_layout:
            // Passes the clicked view itself, which the adapter tags with that row's holder.
            activity.onAttentionClick(v);
            break;
        default:
            break;
        }
    }
}
