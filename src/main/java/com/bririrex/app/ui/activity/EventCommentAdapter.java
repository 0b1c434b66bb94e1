/*
 * Feeds the event's comment list from EventDetailActivity into a ListView. When there are no
 * comments it shows a single placeholder row. Rows are inflated once and reused through
 * CommentViewHolder, and their click targets share the activity's viewClickListener. Each bind
 * fills the avatar, the nickname with any designation icon and colour, the text, which may be a
 * reply, the time and a descending floor number.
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
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.bririrex.app.ui.helper.TextSpanUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;

class EventCommentAdapter extends BaseAdapter {

    final EventDetailActivity           activity;

    EventCommentAdapter(EventDetailActivity ac) {
        activity = ac;
    }

    /**
     * Returns 1 for a null or empty list, so the list still draws one row that shows the empty
     * placeholder.
     */
    @Override
    public int getCount() {
        return activity.comments == null || activity.comments.isEmpty() ? 1 : activity.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.comments == null ? null : activity.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Logger.debug(EventDetailActivity.TAG, "position=" + position);
        CommentViewHolder holder;
        // Views are looked up only when a row is first inflated; recycled rows get the holder back
        // from the view tag.
        if (convertView == null) {
            holder = new CommentViewHolder();
            convertView = View.inflate(activity.getBaseContext(), R.layout.item_comment, null);
            holder.replyView = convertView.findViewById(R.id.reply_btn);
            holder.emptyView = convertView.findViewById(R.id.empty_container);
            holder.contentView = convertView.findViewById(R.id.content_container);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.comment_user_cover);
            holder.avatar.setDefaultImageResId(R.drawable.common_portrait_man);
            holder.nickName = (EmojiconTextView) convertView.findViewById(R.id.comment_user_name);
            holder.content = (EmojiconTextView) convertView.findViewById(R.id.comment_content);
            holder.time = (TextView) convertView.findViewById(R.id.comment_time);
            holder.floorText = (TextView) convertView.findViewById(R.id.floor_hint);
            holder.actionIcon = (ImageView) convertView.findViewById(R.id.action_view_container);
            holder.designationIcon = (ImageView) convertView.findViewById(R.id.user_designation_icon);

            // The holder is stored as the tag of each clickable view, so the single shared
            // listener can find the row and its position from the view it receives.
            holder.actionIcon.setOnClickListener(activity.viewClickListener);
            holder.actionIcon.setTag(holder);
            holder.replyView.setOnClickListener(activity.viewClickListener);
            holder.replyView.setTag(holder);
            holder.avatar.setOnClickListener(activity.viewClickListener);
            holder.avatar.setTag(holder);

            convertView.setTag(holder);
        } else {
            holder = (CommentViewHolder) convertView.getTag();
        }
        // The empty and content containers are both set on every bind, because a recycled row may
        // have shown the other state before.
        if (activity.comments == null || activity.comments.isEmpty()) {
            holder.emptyView.setVisibility(View.VISIBLE);
            holder.contentView.setVisibility(View.GONE);
        } else {
            holder.emptyView.setVisibility(View.GONE);
            holder.contentView.setVisibility(View.VISIBLE);
            ResComment comment = activity.comments.get(position);
            User user = comment.user;
            // A missing user, or one with an id of 0 or less, gets the default avatar and name. A
            // known user with no cover path still falls back to the default avatar.
            if (user == null || user.id <= 0) {
                holder.avatar.setImageResource(R.drawable.common_portrait_man);
                holder.nickName.setText(R.string.default_user_name);
            } else {
                if (!StringUtils.isEmpty(user.coverPath)) {
                    holder.avatar.setImageUrl(user.coverPath);
                } else {
                    holder.avatar.setImageResource(R.drawable.common_portrait_man);
                }
                holder.nickName.setString(user.getShowNickName());
            }
            // A reply shows the prefix, the replied-to user's decoded nickname coloured with
            // defaultColor, a space and then the comment text.
            if (comment.replyToUser != null) {
                Spanned replyNick = TextSpanUtils.toColoredSpan(StringUtils.decodeCodePoints(comment.replyToUser.getShowNickName()),
                    activity.defaultColor);
                holder.content.setStrings(activity.replyPrefix, replyNick, " ", comment.comment);
            } else {
                holder.content.setString(comment.comment);
            }

            holder.time.setText(TimeUtils.formatTime(activity.getBaseContext(), comment.commitDate));
            // Floors count down from the event's total comment count: with commentCount 12,
            // position 0 shows floor 12 and position 3 shows floor 9.
            int currFloorNo = activity.eventInfo.resfrag.commentCount;
            String floorStr = MessageFormat.format(activity.getString(R.string.comment_floor_format),
                String.valueOf(currFloorNo - position));
            holder.floorText.setText(floorStr);
            applyDesignation(holder, user);
            holder.position = position;
        }

        return convertView;
    }

    /**
     * Only designation type 5 shows the icon and the rank text colour. Any other type, or a null
     * user, hides the icon and resets the name to the main colour, which clears what a recycled
     * row showed before.
     */
    private void applyDesignation(CommentViewHolder holder, User user) {
        int imgResId = -1;
        int nameColor = R.color.text_main_color;
        if (user != null) {
            switch (user.getShowDesignationType()) {
            case 5:
                imgResId = R.drawable.user_ke_big;
                nameColor = R.color.rank_text_color;
                break;

            default:
                break;
            }
        }
        if (imgResId > 0) {
            holder.designationIcon.setVisibility(View.VISIBLE);
            holder.designationIcon.setImageResource(imgResId);
        } else {
            holder.designationIcon.setVisibility(View.GONE);
        }

        holder.nickName.setTextColor(activity.getResources().getColor(nameColor));
    }
}
