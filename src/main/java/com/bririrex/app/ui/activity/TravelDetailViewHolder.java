/*
 * Caches every view of a list_item_travel_detail row for OnroadTravelDetailAdapter, which fills it
 * once on inflation and keeps it as the row tag. The fields fall into groups: the top text block,
 * the cover with score, the single photo or video, and the three-thumbnail grid.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.bririrex.app.ui.widget.OnRoadDriveScoreLayout;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class TravelDetailViewHolder {
    View textGroup;
    View emptyGroup;
    TextView titleView;
    TextView dateView;
    EmojiconTextView descriptionView;

    View scoreGroup;
    VNetworkImageView coverImage;
    OnRoadDriveScoreLayout scoreLayout;

    View singleGroup;
    View singleEmptyGroup;
    View photoGroup;
    VNetworkImageView photoImage;
    View captionGroup;
    TextView captionView;
    EmojiconTextView captionEmoji;
    VVideoView videoView;

    VNetworkImageView leftImage;
    VNetworkImageView midImage;
    VNetworkImageView rightImage;
    View leftGroup;
    View midGroup;
    View rightGroup;
    View leftLabel;
    View midLabel;
    View rightLabel;
}
