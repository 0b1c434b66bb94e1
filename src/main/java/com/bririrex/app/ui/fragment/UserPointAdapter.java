/*
 * Shows the weekly points leaderboard from the fragment's points list, one row per entry in list
 * order. Rank comes from row position: ranks 1 to 3 get medal icons, and the rest get a number.
 * Each row's holder records its position and is also the item view's tag. UserPointClickListener
 * uses it to find the tapped entry. The fragment's bindDesignation fills the badge last.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.widget.CircleNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

class UserPointAdapter extends BaseAdapter {
    final UserPointTopFragment fragment;

    UserPointAdapter(UserPointTopFragment fragment) {
        this.fragment = fragment;
    }

    public int getCount() {
        // A null or empty list gives zero rows, so getView never reads a missing list.
        return this.fragment.points != null && !this.fragment.points.isEmpty()?this.fragment.points.size():0;
    }

    public Object getItem(int position) {
        // Returns null for a null list. A position outside the list still throws from get.
        return this.fragment.points == null?null:this.fragment.points.get(position);
    }

    public long getItemId(int position) {
        return (long)position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        Object holder;
        if(convertView == null) {
            UserPointViewHolder newHolder = new UserPointViewHolder();
            convertView = View.inflate(this.fragment.getActivity(), R.layout.user_point_item, (ViewGroup)null);
            newHolder.itemView = convertView.findViewById(R.id.plan_layout);
            newHolder.avatar = (CircleNetworkImageView)convertView.findViewById(R.id.author_avatar);
            newHolder.avatar.setDefaultImageResId(R.drawable.avatar_default);
            newHolder.badge = (ImageView)convertView.findViewById(R.id.fan_designation_icon);
            newHolder.nickname = (EmojiconTextView)convertView.findViewById(R.id.nick_name_text);
            newHolder.pointsText = (TextView)convertView.findViewById(R.id.points_text);
            newHolder.rankText = (TextView)convertView.findViewById(R.id.user_rank_text);
            newHolder.rankIcon = (ImageView)convertView.findViewById(R.id.rank_icon);
            newHolder.itemView.setOnClickListener(this.fragment.clickListener);
            // The holder is the clickable view's tag, so the click listener can read
            // holder.position without searching.
            newHolder.itemView.setTag(newHolder);
            convertView.setTag(newHolder);
            holder = newHolder;
        } else {
            holder = (UserPointViewHolder)convertView.getTag();
        }

        Points item = this.fragment.points.get(position);
        User user = item.user;
        // A missing user shows the default avatar and an empty name. Without this, a recycled row
        // would keep its previous user.
        if(user != null) {
            ((UserPointViewHolder)holder).avatar.setImageUrl(user.coverPath);
            ((UserPointViewHolder)holder).nickname.setString(user.getShowNickName());
        } else {
            ((UserPointViewHolder)holder).avatar.setImageResource(R.drawable.avatar_default);
            ((UserPointViewHolder)holder).nickname.setString("");
        }

        ((UserPointViewHolder)holder).pointsText.setText(String.valueOf(item.curWeekPoints));
        ((UserPointViewHolder)holder).rankText.setText("");
        // Position 0 becomes rank 1. The rank text is cleared above first, so rows 1 to 3 show
        // only a medal. Lower rows show the number and clear the icon, for example position 4
        // shows "5".
        int rank = position + 1;
        if(1 == rank) {
            ((UserPointViewHolder)holder).rankIcon.setImageResource(R.drawable.rank_gold);
        } else if(2 == rank) {
            ((UserPointViewHolder)holder).rankIcon.setImageResource(R.drawable.rank_silver);
        } else if(3 == rank) {
            ((UserPointViewHolder)holder).rankIcon.setImageResource(R.drawable.rank_bronze);
        } else {
            ((UserPointViewHolder)holder).rankText.setText(String.valueOf(rank));
            ((UserPointViewHolder)holder).rankIcon.setImageBitmap(null);
        }

        ((UserPointViewHolder)holder).position = position;
        // Called with the user even when it is null, so bindDesignation sees every case.
        this.fragment.bindDesignation((UserPointViewHolder)holder, user);
        return convertView;
    }
}
