/*
 * Turns each TravelItem in the activity's itemList into one list row. A new row is inflated once,
 * its views cached in a TravelDetailViewHolder stored as the row tag, and sized from the
 * activity's contentWidth, coverHeight, gridItemWidth, gridThumbSize and gridSpacing. Its video
 * view is also registered with VideoOperateMgr. Binding then picks one of three shapes: a top
 * block with title, date, description and an optional cover with score; a single photo or video
 * with captions; or a row of up to three thumbnails. Every image goes through
 * activity.loadCoverImage, which receives the defer flag that ScrollAwareAdapter passes in.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.video.VideoOperateMgr;
import com.bririrex.app.ui.widget.OnRoadDriveScoreLayout;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.VVideoView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;
import com.bririrex.app.ui.widget.listview.ScrollAwareAdapter;

class OnroadTravelDetailAdapter extends ScrollAwareAdapter {
    final OnroadTravelDetailActivity activity;

    OnroadTravelDetailAdapter(OnroadTravelDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The activity's list is read live on each call, so the row count is whatever itemList
        // holds at that moment.
        return activity.itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.itemList.get(position);
    }

    @Override
    public View getItemView(int position, View view, boolean defer) {
        TravelDetailViewHolder holder;
        if (view == null) {
            holder = new TravelDetailViewHolder();
            // Inflating with a null parent means only the sizes set in code below shape the media
            // views, not layout params from a parent.
            view = View.inflate(activity, R.layout.list_item_travel_detail, null);

            holder.textGroup = view.findViewById(R.id.layout_text);
            holder.emptyGroup = view.findViewById(R.id.layout_empty);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.dateView = (TextView) view.findViewById(R.id.tv_date);
            holder.descriptionView = (EmojiconTextView) view.findViewById(R.id.tv_description);
            holder.scoreGroup = view.findViewById(R.id.layout_score);
            holder.coverImage = (VNetworkImageView) view.findViewById(R.id.v_cover);
            holder.scoreLayout = (OnRoadDriveScoreLayout) view.findViewById(R.id.v_score);
            holder.singleGroup = view.findViewById(R.id.layout_single_media);
            holder.singleEmptyGroup = view.findViewById(R.id.layout_single_empty);
            holder.photoGroup = view.findViewById(R.id.layout_photo);
            holder.photoImage = (VNetworkImageView) view.findViewById(R.id.v_photo);
            holder.captionEmoji = (EmojiconTextView) view.findViewById(R.id.tv_caption);
            holder.captionGroup = view.findViewById(R.id.layout_photo_only);
            holder.captionView = (TextView) view.findViewById(R.id.tv_photo_only);
            holder.videoView = (VVideoView) view.findViewById(R.id.v_video);

            holder.leftGroup = view.findViewById(R.id.layout_left);
            holder.midGroup = view.findViewById(R.id.layout_mid);
            holder.rightGroup = view.findViewById(R.id.layout_right);
            holder.leftImage = (VNetworkImageView) view.findViewById(R.id.v_left);
            holder.midImage = (VNetworkImageView) view.findViewById(R.id.v_mid);
            holder.rightImage = (VNetworkImageView) view.findViewById(R.id.v_right);
            holder.leftLabel = view.findViewById(R.id.tv_left);
            holder.midLabel = view.findViewById(R.id.tv_mid);
            holder.rightLabel = view.findViewById(R.id.tv_right);

            // Cover, photo and video all use contentWidth by coverHeight, so a row keeps the same
            // height whether it shows a cover, a photo or a video.
            LinearLayout.LayoutParams coverParams = new LinearLayout.LayoutParams(activity.contentWidth, activity.coverHeight);
            holder.coverImage.setLayoutParams(coverParams);
            // CENTER_CROP fills the fixed box without stretching and trims whatever overflows.
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(activity.contentWidth, activity.coverHeight);
            view.findViewById(R.id.layout_photo).setLayoutParams(photoParams);
            holder.photoGroup.setLayoutParams(photoParams);
            holder.photoImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The left cell gets no margin while mid and right get gridSpacing. With gridItemWidth
            // 100 and gridSpacing 8 the three cells span 3*100 + 2*8 = 316 px.
            LinearLayout.LayoutParams sideParams = new LinearLayout.LayoutParams(activity.gridItemWidth, activity.gridThumbSize);
            holder.leftGroup.setLayoutParams(sideParams);
            holder.leftImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams videoParams = new LinearLayout.LayoutParams(activity.contentWidth, activity.coverHeight);
            holder.videoView.setLayoutParams(videoParams);
            // Registration happens only when a row is first inflated; recycled rows keep the video
            // view that was already registered.
            VideoOperateMgr.getInstance().addBean(activity, holder.videoView);

            LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(activity.gridItemWidth, activity.gridThumbSize);
            midParams.leftMargin = activity.gridSpacing;
            holder.midGroup.setLayoutParams(midParams);
            holder.midImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            LinearLayout.LayoutParams rightParams = new LinearLayout.LayoutParams(activity.gridItemWidth, activity.gridThumbSize);
            rightParams.leftMargin = activity.gridSpacing;
            holder.rightGroup.setLayoutParams(rightParams);
            holder.rightImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

            // The holder travels with the view, so the else branch below recovers it without any
            // findViewById calls.
            view.setTag(holder);
        } else {
            holder = (TravelDetailViewHolder) view.getTag();
        }

        // Every entry in itemList must be a TravelItem, or this cast throws.
        TravelItem item = (TravelItem) getItem(position);
        // Each branch sets the visibility of every group it governs, because a recycled row still
        // carries the state of whatever item it showed last.
        if (item.topSection) {
            holder.textGroup.setVisibility(View.VISIBLE);
            holder.emptyGroup.setVisibility(View.GONE);
            holder.titleView.setText(item.title);
            holder.dateView.setText(item.date);

            // An empty description hides the view entirely instead of leaving an empty gap.
            if (StringUtils.isEmpty(item.description)) {
                holder.descriptionView.setVisibility(View.GONE);
            } else {
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setString(item.description);
            }

            if (item.hasCover) {
                holder.scoreGroup.setVisibility(View.VISIBLE);
                // Cover loads pass true as the fifth argument, while grid thumbnails pass false.
                activity.loadCoverImage(holder.coverImage, item.coverUrl, item.coverTitle, defer, true, false);
                holder.coverImage.setOnClickListener(activity.clickListener2);
                // All covers share clickListener2, so the position stored under the R.id.v_cover
                // key is what tells one row's tap from another.
                holder.coverImage.setTag(R.id.v_cover, Integer.valueOf(position));
                holder.scoreLayout.bindResfrag(item.fragment);
            } else {
                holder.scoreGroup.setVisibility(View.GONE);
            }
        } else {
            holder.textGroup.setVisibility(View.GONE);
            holder.emptyGroup.setVisibility(View.VISIBLE);

            // hasBottomMedia chooses between the single photo-or-video layout and the
            // three-thumbnail grid.
            if (item.hasBottomMedia) {
                holder.singleGroup.setVisibility(View.VISIBLE);
                holder.singleEmptyGroup.setVisibility(View.GONE);
                // The photo image is loaded from the alternate cover fields before the
                // photo-or-video choice, so it receives that URL in both cases.
                activity.loadCoverImage(holder.photoImage, item.coverUrlAlt, item.coverTitleAlt, defer, true, false);

                if (StringUtils.isEmpty(item.captionText)) {
                    holder.captionEmoji.setVisibility(View.GONE);
                } else {
                    holder.captionEmoji.setVisibility(View.VISIBLE);
                    holder.captionEmoji.setString(item.captionText);
                }

                // In the video case the photo group is hidden. The video gets the same
                // contentWidth by coverHeight box, plus the item's sort order, highlight flag,
                // timestamp, title and description.
                if (item.hasVideo) {
                    holder.photoGroup.setVisibility(View.GONE);
                    holder.videoView.setVisibility(View.VISIBLE);
                    VideoOperateMgr.getInstance().setVideo(holder.videoView, item.videoUrl, item.sortOrder, item.highlighted, item.timestamp,
                            item.videoTitle, item.videoDescription, activity.contentWidth, activity.coverHeight);
                } else {
                    holder.photoGroup.setVisibility(View.VISIBLE);
                    holder.videoView.setVisibility(View.GONE);
                    activity.loadCoverImage(holder.photoImage, item.coverUrlAlt, item.coverTitleAlt, defer, true, false);

                    // mediaCaption is shown only in the photo case; captionText above applies to
                    // both photo and video.
                    if (StringUtils.isEmpty(item.mediaCaption)) {
                        holder.captionGroup.setVisibility(View.GONE);
                    } else {
                        holder.captionGroup.setVisibility(View.VISIBLE);
                        holder.captionView.setText(item.mediaCaption);
                    }
                }
            } else {
                holder.singleGroup.setVisibility(View.GONE);
                holder.singleEmptyGroup.setVisibility(View.VISIBLE);
                // A missing URL makes its cell INVISIBLE rather than GONE, so it keeps its width.
                // For example, with only left and right set, the right image stays in the third
                // column.
                if (StringUtils.isEmpty(item.leftUrl)) {
                    holder.leftGroup.setVisibility(View.INVISIBLE);
                } else {
                    holder.leftGroup.setVisibility(View.VISIBLE);
                    activity.loadCoverImage(holder.leftImage, item.leftUrl, item.leftTitle, defer, false, false);
                    // This step sets only the label's visibility, never its text. The left label
                    // follows bottomTitle, the mid label bottomDate and the right label
                    // bottomDescription.
                    if (StringUtils.isEmpty(item.bottomTitle)) {
                        holder.leftLabel.setVisibility(View.GONE);
                    } else {
                        holder.leftLabel.setVisibility(View.VISIBLE);
                    }
                }

                if (StringUtils.isEmpty(item.midUrl)) {
                    holder.midGroup.setVisibility(View.INVISIBLE);
                } else {
                    holder.midGroup.setVisibility(View.VISIBLE);
                    activity.loadCoverImage(holder.midImage, item.midUrl, item.midTitle, defer, false, false);
                    if (StringUtils.isEmpty(item.bottomDate)) {
                        holder.midLabel.setVisibility(View.GONE);
                    } else {
                        holder.midLabel.setVisibility(View.VISIBLE);
                    }
                }

                if (StringUtils.isEmpty(item.rightUrl)) {
                    holder.rightGroup.setVisibility(View.INVISIBLE);
                } else {
                    holder.rightGroup.setVisibility(View.VISIBLE);
                    activity.loadCoverImage(holder.rightImage, item.rightUrl, item.rightTitle, defer, false, false);
                    if (StringUtils.isEmpty(item.bottomDescription)) {
                        holder.rightLabel.setVisibility(View.GONE);
                    } else {
                        holder.rightLabel.setVisibility(View.VISIBLE);
                    }
                }
            }
        }

        return view;
    }
}
