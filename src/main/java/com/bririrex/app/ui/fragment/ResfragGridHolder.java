/*
 * Holds the views of one grid cell: cover image, type icon, count, title, description and viewed
 * text. It also holds the cell's position and the adapter that created it.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class ResfragGridHolder {
    public VNetworkImageView coverImage;
    public ImageView typeIcon;
    public TextView countView;
    public EmojiconTextView titleView;
    public EmojiconTextView desView;
    public TextView viewedView;
    public int position;

    final ResfragGridAdapter adapter;

    ResfragGridHolder(ResfragGridAdapter resfragGridAdapter) {
        adapter = resfragGridAdapter;
    }
}
