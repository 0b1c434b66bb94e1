/*
 * View holder for one card row in the OnRoadCategoryView list, holding the row's child views for
 * the adapter and click handlers. Its position field records the fragList index the row currently
 * shows: click handlers read it from the view tag to find the card, and asynchronous tasks compare
 * it with a position captured earlier to tell whether the reused row still belongs to their card.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.OnRoadDriveScoreLayout;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.util.ArrayList;

public class ItemViewHolder {
    public View container;
    public CircleNetworkImageView avatarImage;
    public EmojiconTextView nameText;
    public TextView timeText;
    public VVideoView videoView;
    public VNetworkImageView coverImage;
    /**
     * Starts with room for seven image views; the list grows if more are added.
     */
    public ArrayList<VNetworkImageView> imageViews = new ArrayList<VNetworkImageView>(7);
    public VNetworkImageView thumbImage;
    public ImageView iconView;
    public TextView extraText;
    public ImageView playIcon;
    public LinearLayout actionBar;
    public LinearLayout shareLayout;
    public ImageView shareIcon;
    public TextView locationText;
    public TextView distanceText;
    public EmojiconTextView contentText;
    public ImageView commentIcon;
    public TextView commentCountText;
    public RelativeLayout commentLayout;
    public ImageView favIcon;
    public TextView favCountText;
    public RelativeLayout favLayout;
    public ImageView enshrineIcon;
    public TextView enshrineCountText;
    public LinearLayout enshrineLayout;
    public int position;
    public View footer;
    public TextView viewCountText;
    public View headerView;
    public TextView subtitleText;
    public RelativeLayout mediaLayout;

    public TextView shareCountText;
    public ImageView moreIcon;
    public TextView moreCountText;
    public EmojiconTextView tagText;
    public View divider;
    public TextView dateText;
    public View bottomBar;
    public TextView ageText;
    public TextView titleText;
    public EmojiconTextView descText;
    public OnRoadDriveScoreLayout driveScoreLayout;
}
