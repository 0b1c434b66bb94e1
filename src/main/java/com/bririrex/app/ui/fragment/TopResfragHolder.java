/*
 * Holds one top item's image and title views, plus the position that TopResfragAdapter sets on
 * each bind and reads when the image is clicked.
 */
package com.bririrex.app.ui.fragment;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

public class TopResfragHolder {
    public VNetworkImageView image;
    public EmojiconTextView title;
    public int position;
    final TopResfragAdapter adapter;

    public TopResfragHolder(TopResfragAdapter adapter) {
        this.adapter = adapter;
    }
}
