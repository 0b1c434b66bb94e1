/*
 * Holds the views of one share grid row, looked up once at inflation and stored as the row's tag,
 * so ShareGridAdapter can rebind without searching again.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class ShareItemHolder {
    public VNetworkImageView coverImage;
    public ImageView typeIcon;
    public EmojiconTextView descText;
    public TextView viewCountText;
    public EmojiconTextView favCountText;
    public EmojiconTextView commentCountText;
    public ImageView privateIcon;
    public TextView resCountText;
}
