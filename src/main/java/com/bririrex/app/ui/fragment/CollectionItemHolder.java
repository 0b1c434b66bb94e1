/*
 * Holds the views of one collection grid cell so CollectionAdapter can rebind a recycled cell
 * through its tag without looking the views up again. It also keeps the adapter that created it.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class CollectionItemHolder {
    final CollectionAdapter adapter;
    public VNetworkImageView coverImage;
    public ImageView typeIcon;
    public TextView countText;
    public ImageView permissionIcon;

    public EmojiconTextView descText;
    public EmojiconTextView commentCountText;
    public EmojiconTextView favCountText;
    public TextView viewCountText;

    CollectionItemHolder(CollectionAdapter adapter) {
        this.adapter = adapter;
    }
}
