/*
 * Shows up to six avatars of users who liked the story, with a designation icon for type 5, and
 * opens a user's home page on tap through UserItemClickListener. Rows are recycled through
 * UserViewHolder, whose user field is replaced on each bind. Every getView also refreshes the
 * activity's like-count views: they are visible only when at least one avatar exists, and they
 * always show resFrag.favCount, which can exceed the avatars shown.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;

import java.util.List;

/**
 * @ClassName: TravelLikedUserAdapter
 * @Description: 用户头像列表适配器
 */
class TravelLikedUserAdapter extends BaseAdapter {
    final OnroadTravelDetailActivity activity;
    List<User> users;

    @Override
    public Object getItem(int index) {
        return getUser(index);
    }

    public TravelLikedUserAdapter(OnroadTravelDetailActivity activity, List<User> users) {
        super();
        this.activity = activity;
        this.users = users;
    }

    public int getCount() {
        // Capped at 6: with 10 users only positions 0 to 5 are shown.
        return users == null ? 0 : (users.size() > 6 ? 6 : users.size());
    }

    /**
     * No bounds or null check here; callers stay within getCount, which is 0 for a null list.
     */
    public User getUser(int index) {
        return users.get(index);
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {
        User u = getUser(position);
        UserViewHolder holder;
        if (convertView == null) {
            holder = new UserViewHolder();
            convertView = View.inflate(activity, R.layout.item_usergroup, null);
            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.avatar_civ);
            holder.avatar.setDefaultImageResId(R.drawable.bg_avatar_default_round);
            holder.designationIcon = (ImageView) convertView
                .findViewById(R.id.designation_icon_iv);
            convertView.setTag(holder);
            // One listener per inflated view. It reads the holder from the view tag, so it follows
            // the view through recycling.
            convertView.setOnClickListener(new UserItemClickListener(this));
        } else {
            holder = (UserViewHolder) convertView.getTag();
        }
        holder.user = u;
        bindItem(holder);
        updateFavCount();
        return convertView;
    }

    /**
     * A null user entry gets the default avatar and no designation icon.
     */
    void bindItem(final UserViewHolder holder) {
        if (holder.user == null) {
            holder.avatar.setImageResource(R.drawable.bg_avatar_default_round);
        } else {
            if (!StringUtils.isEmpty(holder.user.coverPath)) {
                holder.avatar.setImageUrl(holder.user.coverPath);
            } else {
                holder.avatar.setImageResource(R.drawable.bg_avatar_default_round);
            }
        }

        int imgId = -1;
        if (holder.user != null) {
            switch (holder.user.getShowDesignationType()) {
                case 5:
                    imgId = R.drawable.hover_team;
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
    }

    /**
     * Runs on every row bind, and its result depends only on getCount and resFrag.favCount, so
     * repeated calls give the same result.
     */
    void updateFavCount() {
        if (getCount() == 0) {
            activity.favUsersIcon.setVisibility(View.GONE);
            activity.favCountBottomText.setVisibility(View.GONE);
        } else {
            activity.favUsersIcon.setVisibility(View.VISIBLE);
            activity.favCountBottomText.setVisibility(View.VISIBLE);
        }
        activity.favCountBottomText.setText(String.valueOf(activity.resFrag.favCount));
    }

}
