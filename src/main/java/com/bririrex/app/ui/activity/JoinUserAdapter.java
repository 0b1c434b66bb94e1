/*
 * Feeds the joined-user strip: a BaseAdapter over a list of users that shows at most seven
 * avatars, each with an optional badge. Tapping a row opens that user's page. Every getView call
 * also refreshes the activity's more-users button and count text. removeUserById drops a user
 * locally and lowers the event's joined count, then asks the activity to update its limits and
 * counts.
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

class JoinUserAdapter extends BaseAdapter {
    final EventDetailActivity activity;
    /**
     * The constructor stores the caller's list by reference, so changes made by its owner show up
     * after a notify.
     */
    List<User> users;

    @Override
    public Object getItem(int i) {
        return getUser(i);
    }

    public JoinUserAdapter(EventDetailActivity activity, List<User> joinedUsers) {
        this.activity = activity;
        this.users = joinedUsers;
    }

    @Override
    public int getCount() {
        // Rows are capped at seven: 10 users give 7 rows, and 5 users give 5.
        return this.users.size() > 6 ? 7 : this.users.size();
    }

    public User getUser(int position) {
        return this.users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        User user = getUser(position);
        JoinUserViewHolder holder;
        if (convertView == null) {
            // A new row builds its holder once and keeps it as the view tag. Recycled rows reuse
            // that holder, so the click listener reads whichever user was bound last.
            holder = new JoinUserViewHolder(this);
            convertView = View.inflate(this.activity, R.layout.join_user_item, null);
            holder.avatarView = (CircleNetworkImageView) convertView.findViewById(R.id.user_avatar_view);
            holder.avatarView.setDefaultImageResId(R.drawable.avatar_default);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.user_badge);
            convertView.setTag(holder);
            convertView.setOnClickListener(new JoinUserClickListener(this));
        } else {
            holder = (JoinUserViewHolder) convertView.getTag();
        }
        holder.user = user;
        bindHolder(holder);
        refreshJoinCount();
        return convertView;
    }

    void bindHolder(JoinUserViewHolder joinUserViewHolder) {
        // Only designation type 5 has a badge. The initial -1, and any other type, hide the badge
        // view.
        int badgeId = -1;
        if (joinUserViewHolder.user == null) {
            joinUserViewHolder.avatarView.setImageResource(R.drawable.avatar_default);
        } else if (StringUtils.isEmpty(joinUserViewHolder.user.coverPath)) {
            joinUserViewHolder.avatarView.setImageResource(R.drawable.avatar_default);
        } else {
            joinUserViewHolder.avatarView.setImageUrl(joinUserViewHolder.user.coverPath);
        }
        if (joinUserViewHolder.user != null) {
            switch (joinUserViewHolder.user.getShowDesignationType()) {
                case 5:
                    badgeId = R.drawable.designation_team_icon;
                    break;
            }
        }
        if (badgeId > 0) {
            joinUserViewHolder.badgeView.setVisibility(View.VISIBLE);
            joinUserViewHolder.badgeView.setImageResource(badgeId);
            return;
        }
        joinUserViewHolder.badgeView.setVisibility(View.GONE);
    }

    public void refreshJoinCount() {
        this.activity.moreUsersButton.setVisibility(View.VISIBLE);
        // The count text appears only when the strip holds seven rows. It shows hasJoinUser, the
        // event's total, rather than the number of rows.
        if (getCount() >= 7) {
            this.activity.moreUsersText.setVisibility(View.VISIBLE);
        } else {
            this.activity.moreUsersText.setVisibility(View.GONE);
        }
        this.activity.moreUsersText.setText(String.valueOf(this.activity.eventInfo.hasJoinUser));
    }

    public void removeUserById(long userId) {
        // With a null list nothing happens, including the activity updates.
        if (this.users != null) {
            notifyDataSetInvalidated();
            // Looks up the user in the activity's joinedUsers. The first match lowers hasJoinUser
            // by one and is removed from this adapter's list, and then the loop stops.
            for (User user : this.activity.joinedUsers) {
                if (user != null && userId == user.id) {
                    this.activity.eventInfo.hasJoinUser--;
                    this.users.remove(user);
                    break;
                }
            }
            notifyDataSetChanged();
            this.activity.updateUserLimit();
            this.activity.updateJoinCount();
        }
    }
}
