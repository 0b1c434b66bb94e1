/*
 * List adapter over ActiveMyActivity.events. getView inflates a row once and caches its child
 * views in an EventViewHolder set as the row's tag. Recycled rows reuse that holder and are
 * rebound with bindEventView. Status and type views are filled by the activity's bindStatus and
 * bindTypeView. updateEvent lets callers replace or drop one event by id and then redraws.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;

class EventListAdapter extends BaseAdapter {
    final ActiveMyActivity activity;

    EventListAdapter(ActiveMyActivity activity) {
        this.activity = activity;
    }

    public int getCount() {
        return activity.events.size();
    }

    public Object getItem(int position) {
        return activity.events.get(position);
    }

    public long getItemId(int position) {
        // The row position doubles as the id, so ids shift when an event is removed.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        EventViewHolder holder;
        if (convertView == null) {
            // The row is inflated with a null parent, so it is not attached to the list here.
            convertView = View.inflate(activity, R.layout.listitem_active_base, null);
            holder = new EventViewHolder();

            holder.coverImage = (VNetworkImageView) convertView.findViewById(R.id.image_active);
            holder.locationText = (TextView) convertView.findViewById(R.id.text_location);
            holder.joinInfoText = (TextView) convertView.findViewById(R.id.text_joined_count);
            holder.tagText = (TextView) convertView.findViewById(R.id.text_img_tag);
            holder.titleText = (EmojiconTextView) convertView.findViewById(R.id.text_title);
            holder.categoryText = (TextView) convertView.findViewById(R.id.text_category);
            holder.hiddenText = (TextView) convertView.findViewById(R.id.text_hidden_tag);
            holder.endTimeText = (TextView) convertView.findViewById(R.id.text_end_time);
            holder.remainLayout = (LinearLayout) convertView.findViewById(R.id.layout_remain_days);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.layout_status);
            holder.remainDaysText = (TextView) convertView.findViewById(R.id.text_remain_days);
            holder.labelText = (TextView) convertView.findViewById(R.id.text_remain_days_label);
            holder.unitText = (TextView) convertView.findViewById(R.id.text_remain_days_unit);
            holder.countdownLayout = (LinearLayout) convertView.findViewById(R.id.layout_end_days);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.icon_active_type);
            holder.joinedCountText = (TextView) convertView.findViewById(R.id.text_user_joined);
            convertView.setTag(holder);
        } else {
            // Recycled row: its views were already looked up when it was first inflated.
            holder = (EventViewHolder) convertView.getTag();
        }

        EventInfo event = activity.events.get(position);
        bindEventView(holder, event);
        return convertView;

    }

    /**
     * Replaces the first event whose id matches. It then removes that slot if the new event is
     * deleted or its apply is 0. The list is notified even when no id matched.
     */
    public void updateEvent(EventInfo event) {
        if (event == null) {
            return;
        }

        for (int i = 0; i < activity.events.size(); i++) {
            EventInfo item = activity.events.get(i);
            if (event.id == item.id) {
                Logger.log("ActiveMyActivity", "update adapter");
                activity.events.set(i, event);
                if (event.isDelete || event.apply == 0) {
                    activity.events.remove(i);
                }
                break;
            }
        }
        notifyDataSetChanged();

    }

    private void bindEventView(EventViewHolder holder, EventInfo event) {
        // Visibility is reset on every bind because a recycled row still carries the state of the
        // event it showed before.
        holder.hiddenText.setVisibility(View.INVISIBLE);
        holder.statusLayout.setVisibility(View.VISIBLE);
        holder.tagText.setVisibility(View.GONE);
        if (!StringUtils.isEmpty(event.resfrag.coverPath)) {
            holder.coverImage.setImageUrl(event.resfrag.coverPath);
        } else {
            holder.coverImage.setImageResource(R.drawable.active_default_img);
            holder.coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        holder.endTimeText.setText(TimeUtils.formatDate(event.endTime, true));
        // endTime is compared with System.currentTimeMillis, so it is in epoch milliseconds. An
        // ended event hides both remaining-time layouts with INVISIBLE, which keeps their space in
        // the row.
        if (event.endTime <= System.currentTimeMillis()) {
            holder.countdownLayout.setVisibility(View.INVISIBLE);
            holder.remainLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.countdownLayout.setVisibility(View.VISIBLE);
            holder.remainLayout.setVisibility(View.VISIBLE);
            holder.remainDaysText.setText(MessageFormat.format(activity.getString(R
                    .string.active_remain_days), TimeUtils.remainingDays(event.endTime)));
        }
        holder.titleText.setString(event.resfrag.title);
        // Location priority: the event's own location string, shown at level 3 joined by a middle
        // dot. Next is the first resource object's short address. The unknown-address text comes
        // last. The second branch reads resobjs.get(0), so it needs at least one resource object.
        if (!StringUtils.isEmpty(event.resfrag.location)) {
            com.bririrex.app.sdk.bz.i.location.LocationInfo locInfo = new com.bririrex.app
                    .sdk.bz.i.location.LocationInfo(event.resfrag.location);
            holder.locationText.setText(locInfo.getAddressOfLevel(3, "\u00b7"));
        } else if (event.resfrag.resobjs.get(0).location != null) {
            holder.locationText.setText(event.resfrag.resobjs.get(0).getShortAdress(3, "\u00b7"));
        } else {
            holder.locationText.setText(activity.getString(R.string.unknow_addr));
        }
        activity.bindStatus(holder, event.resfrag);
        activity.bindTypeView(holder, event.type);

        bindJoinInfo(holder, event);
    }

    /**
     * 页面初始化填充活动加入人数
     *
     * @param event 活动实体信息
     */
    private void bindJoinInfo(EventViewHolder holder, EventInfo event) {
        // A limit of zero or less shows the joined count inside joinInfoText and hides
        // joinedCountText. With a limit of 50 and 12 joined, joinedCountText shows "12", and
        // joinInfoText is formatted with 50 and colored active_group_bg.
        if (event.userLimitNum <= 0) {
            holder.joinInfoText.setText(MessageFormat.format(activity.getString(R.string
                    .active_join_count), event.hasJoinUser));
            holder.joinInfoText.setTextColor(activity.getResources().getColor(R.color.color_90));
            holder.joinedCountText.setVisibility(View.GONE);
        } else {
            holder.joinedCountText.setVisibility(View.VISIBLE);
            holder.joinedCountText.setText(String.valueOf(event.hasJoinUser));
            holder.joinedCountText.setTextColor(activity.getResources().getColor(R.color.color_90));
            holder.joinInfoText.setText(MessageFormat.format(activity.getString(R.string
                    .active_join_limit_count), event.userLimitNum));
            holder.joinInfoText.setTextColor(activity.getResources().getColor(R.color
                    .active_group_bg));
        }
    }
}
