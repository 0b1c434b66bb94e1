/*
 * Binds the activity's comments to item_onroad_comment rows, reading commentList,
 * resFrag.commentCount, the reply prefix and the reply colour from OnroadTravelDetailActivity on
 * each bind. Rows are recycled through a TravelCommentViewHolder kept as the view tag. The avatar,
 * menu icon and comment area share activity.commentClickListener and carry the holder as their
 * tag. Binding a comment row also rewrites the activity's comment-count text.
 */
package com.bririrex.app.ui.activity;

import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.ResComment;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.helper.TextSpanUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;

/**
 * @ClassName: CommentAdapter
 * @Description: 评论适配器
 */
class CommentAdapter extends BaseAdapter {
    /**
     * Lists activity.commentList. A placeholder row stands in when there are none.
     */
    final OnroadTravelDetailActivity activity;

    CommentAdapter(OnroadTravelDetailActivity activity) {
        super();
        this.activity = activity;
    }

    /**
     * Returns 1 for a null or empty list so that one placeholder row is shown; getView takes its
     * empty branch for that row.
     */
    public int getCount() {
        return activity.commentList != null && !activity.commentList.isEmpty() ? activity.commentList.size() : 1;
    }

    /**
     * An empty list has no element behind the placeholder row, so this only has meaning while the
     * list has entries.
     */
    public Object getItem(int position) {
        return activity.commentList == null ? null : activity.commentList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TravelCommentViewHolder holder;
        // On first use of a row it is inflated, every child is looked up once and the listeners
        // are wired; later binds reuse the holder from the tag.
        if (convertView == null) {
            holder = new TravelCommentViewHolder();
            convertView = View.inflate(activity.getBaseContext(), R.layout.item_onroad_comment, null);
            holder.clickArea = convertView.findViewById(R.id.comment);
            holder.emptyView = convertView.findViewById(R.id.iv_empty);
            holder.contentLayout = convertView.findViewById(R.id.content_layout);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.avatar_civ);
            holder.avatar.setDefaultImageResId(R.drawable.bg_avatar_default_round);
            holder.designationIcon = (ImageView) convertView
                .findViewById(R.id.designation_icon_iv);
            holder.nickname = (EmojiconTextView) convertView.findViewById(R.id.nickname_tv);
            holder.content = (EmojiconTextView) convertView.findViewById(R.id.content_tv);
            holder.date = (TextView) convertView.findViewById(R.id.date_tv);
            holder.floorText = (TextView) convertView.findViewById(R.id.floor_iv);
            holder.menuIcon = ((ImageView) convertView.findViewById(R.id.menu_iv));
            holder.menuIcon.setOnClickListener(activity.commentClickListener);
            // Each clickable child carries the holder as its tag, so the shared listener can read
            // holder.position for the tapped row.
            holder.menuIcon.setTag(holder);
            holder.clickArea.setOnClickListener(activity.commentClickListener);
            holder.clickArea.setTag(holder);
            holder.avatar.setOnClickListener(activity.commentClickListener);
            holder.avatar.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (TravelCommentViewHolder) convertView.getTag();
        }

        // Same test as getCount: a real comment hides the placeholder and shows the content
        // layout, and the else branch does the reverse.
        if (activity.commentList != null && !activity.commentList.isEmpty()) {
            holder.emptyView.setVisibility(View.GONE);
            holder.contentLayout.setVisibility(View.VISIBLE);

            ResComment comment = activity.commentList.get(position);
            User user = comment.user;
            // A missing user or a non-positive id gets the default avatar and the no-nickname
            // text.
            if (user != null && user.id > 0) {
                if (StringUtils.isEmpty(user.coverPath)) {
                    holder.avatar.setImageResource(R.drawable.bg_avatar_default_round);
                } else {
                    holder.avatar.setImageUrl(user.coverPath);
                }
                holder.nickname.setString(user.getShowNickName());
            } else {
                holder.avatar.setImageResource(R.drawable.bg_avatar_default_round);
                holder.nickname.setText(R.string.user_getinfo_err_nonick);
            }
            // A reply shows hitPrefix, then the replied-to nickname coloured with replyNameColor,
            // then a space, then the comment text.
            if (comment.replyToUser != null) {
                Spanned user_reply_tv = TextSpanUtils.toColoredSpan(StringUtils
                    .decodeCodePoints(comment.replyToUser.getShowNickName()), activity.replyNameColor);
                holder.content.setStrings(activity.hitPrefix, user_reply_tv, " ", comment.comment);
            } else {
                holder.content.setString(comment.comment);
            }
            holder.date.setText(TimeUtils.formatTime(activity.getBaseContext(), comment.commitDate));
            holder.position = position;
            // Floors count down from the total. With commentCount 12, position 0 is floor 12 and
            // position 11 is floor 1, so the first list entry gets the highest floor.
            int number = activity.resFrag.commentCount;
            String floor = MessageFormat.format(activity.getString(R.string.storydetail_floor),
                                                String.valueOf(number - position));
            String comment_num = MessageFormat.format(activity.getString(R.string.storydetail_comment_num),
                                                      String.valueOf(number));
            // Every bound comment row writes the same total into the activity's header text.
            activity.noCommentText.setText(comment_num);
            holder.floorText.setText(floor);
            bindDesignation(holder, user);
        } else {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.contentLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only designation type 5 gets an icon and its own nickname colour. Any other type, or a null
     * user, hides the icon and uses text_common, which also resets a recycled row.
     */
    private void bindDesignation(final TravelCommentViewHolder holder, final User user) {
        int imgId = -1;
        int colorId = R.color.text_common;

        if (user != null) {
            switch (user.getShowDesignationType()) {
                case 5:
                    imgId = R.drawable.hover_team;
                    colorId = R.color.designation_team_color;
                    break;
                default:
                    break;
            }
        }
        if (imgId > 0) {
            holder.designationIcon.setVisibility(View.VISIBLE);
            holder.designationIcon.setImageResource(imgId);
        } else {
            holder.designationIcon.setVisibility(View.GONE);
        }
        holder.nickname.setTextColor(activity.getResources().getColor(colorId));
    }
}
