/*
 * Binds the activity's comment list to list rows, and shows a single placeholder row with an
 * action area when there are no comments. Each row is inflated once and its views are kept in an
 * OnroadCommentViewHolder, stored as the tag of the row and of its clickable views. This lets
 * recycled rows skip view lookups and lets the activity's shared click listener read the row
 * position from holder.type. Every bind of a real comment also rewrites the activity's
 * commentCountText, so the header count is set by whichever row was bound last.
 */
package com.bririrex.app.ui.activity;

import android.content.res.Resources;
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
 * 评论列表适配器
 */
class CommentListAdapter extends BaseAdapter {
    /**
     * Holds the comment data, click listener, colors and header text view; the adapter reads
     * activity.comments on every call instead of keeping its own copy, so changes show once the
     * list is refreshed.
     */
    final OnroadDetailActivity2New activity;
    
    CommentListAdapter(OnroadDetailActivity2New activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // Returns 1 when there are no comments so the list still draws the placeholder row; with 3
        // comments it returns 3.
        return (activity.comments == null || activity.comments.isEmpty()) ? 1
                : activity.comments.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.comments == null ? null : activity.comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the row index rather than the comment.
        return position;
    }

    @Override
    public View getView(int position, View conView, ViewGroup parent) {
        OnroadCommentViewHolder holder;
        View view = conView;
        if (view == null) {
            holder = new OnroadCommentViewHolder();
            // Inflation and lookups happen only for a fresh row; a recycled row takes its holder
            // back from the tag in the else branch.
            view = View.inflate(activity.getBaseContext(), R.layout.list_comment_view2, null);
            holder.container = view.findViewById(R.id.big_layout_fl);
            holder.actionLayout = view.findViewById(R.id.big_opt_ll);
            holder.divider = view.findViewById(R.id.item_divider);
            holder.avatar = (CircleNetworkImageView) view.findViewById(R.id.comment_photo_ccnv);
            // Sets the fallback image the avatar widget uses for this row.
            holder.avatar.setDefaultImageResId(R.drawable.user_default_pic);
            holder.nickname = (EmojiconTextView) view.findViewById(R.id.user_nick_tv);
            holder.content = (EmojiconTextView) view.findViewById(R.id.user_comment_tv);
            holder.time = (TextView) view.findViewById(R.id.comment_time_tv);
            holder.countText = (TextView) view.findViewById(R.id.comment_num_txt);
            holder.leftIcon = (ImageView)view.findViewById(R.id.comment_item_ll);
            holder.rightIcon = (ImageView)view.findViewById(R.id.list_item_icon);
            // Each clickable view carries the holder as its tag. OnroadCommentClickListener reads the
            // row position from that tag.
            holder.leftIcon.setOnClickListener(activity.commentClickListener);
            holder.leftIcon.setTag(holder);
            holder.container.setOnClickListener(activity.commentClickListener);
            holder.container.setTag(holder);
            holder.avatar.setOnClickListener(activity.commentClickListener);
            holder.avatar.setTag(holder);
            view.setTag(holder);
        } else {
            holder = (OnroadCommentViewHolder)view.getTag();
        }
        // Placeholder case: shows the action area and hides the divider and header count; no other
        // holder field is bound and holder.type keeps its old value.
        if (activity.comments == null || activity.comments.isEmpty()) {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.GONE);
            activity.commentCountText.setVisibility(View.GONE);
        } else {
            holder.actionLayout.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
            activity.commentCountText.setVisibility(View.VISIBLE);
            ResComment comment = activity.comments.get(position);
            User user = comment.user;
            // A missing user, or one whose id is 0 or less, is shown as anonymous with the default
            // avatar.
            if (user != null && user.id > 0) {
                if (StringUtils.isEmpty(user.coverPath))
                    holder.avatar.setImageResource(R.drawable.user_default_pic);
                else
                    holder.avatar.setImageUrl(user.coverPath);
                holder.nickname.setString(user.getShowNickName());
            } else {
                holder.avatar.setImageResource(R.drawable.user_default_pic);
                holder.nickname.setText(R.string.map_footview_noname);
            }
            // A reply is shown as the reply prefix, then the target's nickname in the reply color,
            // a space, and the comment text.
            if (comment.replyToUser != null) {
                Spanned sb = TextSpanUtils.toColoredSpan(
                        StringUtils
                                .decodeCodePoints(comment.replyToUser
                                        .getShowNickName()),
                        activity.replyNameColor);
                holder.content.setStrings(activity.replyPrefix, sb, " ", comment.comment);
            } else {
                holder.content.setString(comment.comment);
            }
            holder.time.setText(TimeUtils.formatTime(
                    activity.getBaseContext(), comment.commitDate));
            // Each row shows a descending index taken from resFrag.commentCount, raised to
            // position + 1 when the list holds more rows than that count. Example: with a count of
            // 10, position 0 shows 10 and position 3 shows 7; with a count of 2, position 4 raises
            // it to 5 and shows 1.
            int commentCount = activity.resFrag.commentCount;
            if(commentCount <= position)
                commentCount = position + 1;
            String ccStr = MessageFormat.format(activity
                            .getString(R.string.comment_index_title2), String
                            .valueOf(commentCount - position));
            holder.countText.setText(ccStr);
            if (commentCount != 0) { // 更新当前评论的数量
                ccStr = MessageFormat.format(
                        activity.getString(R.string.user_tab_comment_show),
                        String.valueOf(commentCount));
            } else { // 当前故事无评论
                ccStr = activity.getString(R.string.comment_none_tag);
            }
            // Every bound row writes the same total into the header text.
            activity.commentCountText.setText(ccStr);
            // user may be null here; applyDesignation then hides the badge and uses the base
            // color.
            applyDesignation(holder,user);
            // holder.type is the position OnroadCommentClickListener will use, so it must be set
            // on every bind or a recycled holder would point at its old row.
            holder.type = position;
        }
        return view;
    }
    
    /**
     * Shows a badge icon and colors the nickname by the user's designation type. Only type 5 sets
     * a badge and the login_btn_blue2 color; any other type, or a null user, hides the icon and
     * uses base_text_color3.
     */
    private void applyDesignation(OnroadCommentViewHolder holder,User user) {
        int resId = -1;
        int colorRes = R.color.base_text_color3;
        Resources res = activity.getResources();
        if(user != null) {
            switch (user.getShowDesignationType()) {
            case 5:
                resId = R.drawable.doctor_designation;
                colorRes = R.color.login_btn_blue2;
                break;
            default:
                break;
            }
        }
        // resId stays -1 unless a case sets it, so a positive value means a badge was chosen.
        if(resId > 0) {
            holder.rightIcon.setVisibility(View.VISIBLE);
            holder.rightIcon.setImageResource(resId);
        } else {
            holder.rightIcon.setVisibility(View.GONE);
        }
        holder.nickname.setTextColor(res.getColor(colorRes));
    }
}
