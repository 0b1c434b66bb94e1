/*
 * Holds the views of one collected on-road row so CollectOnroadAdapter can rebind a recycled row
 * through its tag. OnroadThumbnailLoadTask also keeps a holder so it can paint placeholderImage
 * after decoding.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class OnroadViewHolder {
    final CollectOnroadAdapter adapter;
    VNetworkImageView coverImage;
    View videoIcon;
    ImageView placeholderImage;
    EmojiconTextView titleText;
    TextView locationText;
    View permissionBadge;
    View speedContainer;
    TextView speedText;
    TextView dateText;
    View locationContainer;

    OnroadViewHolder(CollectOnroadAdapter adapter) {
        this.adapter = adapter;
    }
}
