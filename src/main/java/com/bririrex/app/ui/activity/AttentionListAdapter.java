/*
 * Feeds a list with the activity's attentions, building rows from the common_user_card layout and
 * reusing them through a FollowViewHolder kept in each row's tag. getView binds a row in three
 * steps: name, description, avatar and sex icon; then the follow button's text and icon; then the
 * designation icon and name color. The list belongs to UserFollowActivity and is read live on
 * every call, so a change to it must go through removeItem or be followed by notifyDataSetChanged.
 * updateFollowState is public so a single row can be repainted after its attention changes.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.Attention;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class AttentionListAdapter extends BaseAdapter {

    /**
     * The activity supplies the data list and also the Context used to inflate rows and resolve
     * strings and colors.
     */
    final UserFollowActivity activity;

    AttentionListAdapter(UserFollowActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.attentions.size();
    }

    @Override
    public Object getItem(int position) {
        return this.activity.attentions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when an item is removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FollowViewHolder holder = null;
        final Attention attention = this.activity.attentions.get(position);
        // Rows are inflated only when there is no view to recycle, so the view lookups and the
        // click listener are set up once per inflated row.
        if (convertView == null) {
            holder = new FollowViewHolder();
            convertView = View.inflate(this.activity, R.layout.common_user_card, null);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.avatar_image_view);
            holder.nickName = (EmojiconTextView) convertView.findViewById(R.id.nick_name);
            holder.description = (EmojiconTextView) convertView.findViewById(R.id.user_description);
            holder.designationIcon = (ImageView) convertView.findViewById(R.id.designation_icon);
            holder.sexIcon = (ImageView) convertView.findViewById(R.id.sex_icon);
            holder.actionButton = (ImageView) convertView.findViewById(R.id.icon_image_view);
            holder.actionText = (TextView) convertView.findViewById(R.id.cancel_follow_text);
            holder.actionLayout = (LinearLayout) convertView.findViewById(R.id.follow_layout);
            holder.actionLayout.setOnClickListener(new AttentionItemClickListener(this.activity));
            // Tagging the follow button with the holder lets the clicked view handed to
            // onAttentionClick lead back to its row's holder and attention.
            holder.actionLayout.setTag(holder);
            convertView.setTag(holder);
        } else {
            holder = (FollowViewHolder) convertView.getTag();
        }
        // A recycled row still points at the previous attention, so the reference is replaced
        // before any binding step reads it.
        holder.attention = attention;
        this.bindInfo(holder, attention);
        this.updateFollowState(holder);
        this.bindDesignation(holder, attention);
        return convertView;
    }

    private void bindInfo(FollowViewHolder holder, Attention attention) {
        // An empty nickname, description or cover path falls back to a placeholder string or to
        // the default avatar drawable.
        if (!StringUtils.isEmpty(attention.nickName)) {
            holder.nickName.setString(attention.showNickName());
        } else {
            holder.nickName.setString(this.activity.getString(R.string.user_info_no_nickname));
        }
        if (!StringUtils.isEmpty(attention.des)) {
            holder.description.setString(attention.des);
        } else {
            holder.description.setString(this.activity.getString(R.string.user_info_no_description));
        }
        if (!StringUtils.isEmpty(attention.coverPath)) {
            holder.avatar.setImageUrl(attention.coverPath);
        } else {
            holder.avatar.setImageResource(R.drawable.user_avatar_default);
        }
        // Sex 2 shows the female drawable and 1 shows the male one. Any other value hides the
        // icon, which also clears an icon left visible by a recycled row.
        if (attention.sex == 2) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.other_female_bg);
        } else if (attention.sex == 1) {
            holder.sexIcon.setVisibility(View.VISIBLE);
            holder.sexIcon.setImageResource(R.drawable.other_male_bg);
        } else {
            holder.sexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Expects holder.attention to be set already, as getView does before calling it. The three
     * action views are hidden when the row's id equals the logged-in user's id and shown
     * otherwise. With no current user, the button is always shown.
     */
    public void updateFollowState(FollowViewHolder holder) {
        //如果是自己取消和关注按钮隐藏
        if (SdkManager.getInstance().userManager.getCurrentUser() != null
                && holder.attention.id == SdkManager.getInstance()
                        .userManager
                        .getCurrentUser().id) {
            holder.actionLayout.setVisibility(View.GONE);
            holder.actionText.setVisibility(View.GONE);
            holder.actionButton.setVisibility(View.GONE);
        } else {
            holder.actionLayout.setVisibility(View.VISIBLE);
            holder.actionText.setVisibility(View.VISIBLE);
            holder.actionButton.setVisibility(View.VISIBLE);
            // Types 1 and 2 both show the disfollow text in gary_wd and differ only in icon. Every
            // other value shows the follow text and the unfollow icon.
            switch (holder.attention.attentionType) {
                case 1:
                    holder.actionText.setText(R.string.user_info_article_disfollow);
                    holder.actionText.setTextColor(this.activity.getResources().getColor(R.color.gary_wd));
                    holder.actionButton.setBackgroundResource(R.drawable.followed_normal_icon);
                    break;
                //互相
                case 2:
                    holder.actionText.setText(R.string.user_info_article_disfollow);
                    holder.actionText.setTextColor(this.activity.getResources().getColor(R.color.gary_wd));
                    holder.actionButton.setBackgroundResource(R.drawable.followed_each_icon);
                    break;
                default:
                    holder.actionText.setText(R.string.user_click_attention);
                    holder.actionText.setTextColor(this.activity.getResources().getColor(R.color.gary_black_color2));
                    holder.actionButton.setBackgroundResource(R.drawable.unfollow_normal_icon);
                    break;
            }
        }
    }

    private void bindDesignation(final FollowViewHolder holder, final Attention attention) {
        // -1 means no icon. Only designation type 5 selects the icon and the gold name color, and
        // a null attention keeps both defaults.
        int designationIcon = -1;
        int textColor = R.color.gary_light_color3;
        if (attention != null) {
            switch (attention.getShowDesignationType()) {
                case 5:
                    designationIcon = R.drawable.designation_icon;
                    textColor = R.color.user_gold_name_color;
                    break;
                default:
                    break;
            }
        }
        // The > 0 test works because Android resource ids are positive, so the -1 marker never
        // passes it.
        if (designationIcon > 0) {
            holder.designationIcon.setVisibility(View.VISIBLE);
            holder.designationIcon.setImageResource(designationIcon);
        } else {
            holder.designationIcon.setVisibility(View.GONE);
        }
        // The name color is set on every bind, so a recycled row never keeps the gold color from
        // an earlier user.
        holder.nickName.setTextColor(this.activity.getResources().getColor(textColor));
    }

    /**
     * Removes the first element equal to attention from the activity's list and redraws. A null
     * argument does nothing.
     */
    public void removeItem(Attention attention) {
        if (attention != null) {
            this.activity.attentions.remove(attention);
            this.notifyDataSetChanged();
        }
    }
}
