/*
 * List adapter for the strip of users who liked the fragment, showing at most six avatars. Each
 * row keeps an AvatarHolder as its tag and gets one AvatarClickListener. Each bind sets the avatar
 * image and a badge for the user's designation type. Every getView call also updates the strip's
 * visibility and the like-count text on the activity.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.widget.CircleNetworkImageView;

import java.util.List;

class OnroadFavUserAdapter extends BaseAdapter {

    List<User>                users;
    final OnroadDetailActivity2New activity;

    /**
     * The raw List is kept as is; it is expected to hold User objects.
     */
    public OnroadFavUserAdapter(OnroadDetailActivity2New activity, List users) {
        super();
        this.activity = activity;
        this.users = users;
    }

    @Override
    public int getCount() {
        // The null test is on activity.favUsers, but the size comes from this adapter's users. The
        // count is capped at six: 9 users give 6 rows, 4 give 4.
        return activity.favUsers == null?0:(users.size()>6?6:users.size());
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    public User getUser(int position) {
        // The position must be below users.size(); getCount keeps it there.
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AvatarHolder holder = null;
        User user = getUser(position);

        // A new row inflates the layout, finds its views, stores the holder as tag and attaches
        // the click listener once. A recycled row just takes its holder back from the tag.
        if (convertView == null) {
            holder = new AvatarHolder(this);
            convertView = View.inflate(activity, R.layout.card_fav_flag, null);

            holder.avatar = (CircleNetworkImageView) convertView.findViewById(R.id.card_favflag_photo);
            holder.avatar.setDefaultImageResId(R.drawable.card_userhead_default1);
            holder.badge = (ImageView) convertView.findViewById(R.id.card_favflag_verifyIcon);
            convertView.setTag(holder);

            convertView.setOnClickListener(new AvatarClickListener(this));
        }else{
            holder = (AvatarHolder) convertView.getTag();
        }
        // The user is reassigned on every bind, so a recycled row's click opens the user now shown
        // rather than the earlier one.
        holder.user = user;
        bindViewHolder(holder);
        // Runs on every row bind, so the strip's visibility and count are refreshed repeatedly
        // while rows are drawn.
        updateFavView();
        return convertView;
    }

    void bindViewHolder(AvatarHolder holder) {
        if (holder.user == null) {
            // A null user or an empty coverPath falls back to the default head image.
            holder.avatar.setImageResource(R.drawable.card_userhead_default1);
        } else {
            // 设置用户头像
            if (!StringUtils.isEmpty(holder.user.coverPath)) {
                holder.avatar.setImageUrl(holder.user.coverPath);
            } else {
                holder.avatar.setImageResource(R.drawable.card_userhead_default1);
            }
        }

        // -1 means no badge. Only designation type 5 maps to a resource, so every other type hides
        // the badge.
        int iconResId = -1;
        if (holder.user != null) {
            switch (holder.user.getShowDesignationType()) {
                case 5:
                    iconResId = R.drawable.userinfo_img_favorsign;
                    break;
                default:
                    break;
            }
        }

        // 设置用户标识类型
        if (iconResId > 0) {
            holder.badge.setVisibility(View.VISIBLE);
            holder.badge.setImageResource(iconResId);
        } else {
            holder.badge.setVisibility(View.GONE);
        }
    }
    
    void updateFavView() {
        Logger.debug("OnroadDetailActivity2New", "" + activity.resFrag.favCount);
        // Visibility follows getCount, but the text shows resFrag.favCount, which can exceed the
        // six avatars shown.
        if(getCount() != 0) {
            activity.favUsersLayout.setVisibility(View.VISIBLE);
            activity.favUsersCountText.setVisibility(View.VISIBLE);
        }
        else {
            activity.favUsersLayout.setVisibility(View.GONE);
            activity.favUsersCountText.setVisibility(View.GONE);
        }
        activity.favUsersCountText.setText(String.valueOf(activity.resFrag.favCount));
    }
}
