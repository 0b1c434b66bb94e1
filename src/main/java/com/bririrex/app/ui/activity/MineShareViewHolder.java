/*
 * Holds the views of one share row. MineShareAdapter looks them up once when it inflates the row
 * and keeps the holder as the row's tag for reuse. The adapter fills the fields directly.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class MineShareViewHolder {
    final MineShareAdapter adapter;
    VNetworkImageView coverImage;
    View videoBadge;
    EmojiconTextView titleView;
    TextView locationView;
    View privateBadge;
    View speedContainer;
    TextView speedView;
    TextView dateView;
    View locationContainer;

    MineShareViewHolder(MineShareAdapter adapter) {
        this.adapter = adapter;
    }
}
