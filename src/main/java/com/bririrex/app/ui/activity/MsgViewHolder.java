package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

/**
 * Caches the avatar, nickname and content views of one message row. MsgListAdapter.getView stores
 * it as the row's tag.
 */
class MsgViewHolder {
    CircleNetworkImageView avatarView;
    EmojiconTextView nicknameView;
    EmojiconTextView contentView;
    final MsgListAdapter adapter;

    MsgViewHolder(MsgListAdapter adapter) {
        this.adapter = adapter;
    }
}
