/*
 * Binds the activity's event list into list rows and keeps that list in step when a single event
 * changes. getView inflates a row only when no recycled view is offered, caches its child views in
 * a UserCardHolder stored as the view's tag, and then calls bindEvent. bindEvent fills cover, end
 * time, remaining days, title and place, hands the badge and status to the activity, and ends with
 * bindJoinInfo. The list itself belongs to the activity; the adapter only reads it, except in
 * updateEvent.
 */
package com.bririrex.app.ui.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.paiyouq.model.EventInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.RemoteUtils;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TimeUtils;
import com.beltetix.filecache.widget.VNetworkImageView;
import com.bririrex.app.R;
import com.bririrex.app.ui.widget.emojicon.EmojiconTextView;

import java.text.MessageFormat;

/**
 * Reads ActiveMainActivity.events on every call and keeps no copy, so the activity must call
 * notifyDataSetChanged after changing that list.
 */
class ActiveMainEventAdapter extends BaseAdapter {
    final ActiveMainActivity activity;

    ActiveMainEventAdapter(ActiveMainActivity activemainactivity) {
        super();
        activity = activemainactivity;
    }

    @Override
    public int getCount() {
        return activity.events.size();
    }

    @Override
    public Object getItem(int i) {
        return activity.events.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids are not stable across inserts or removals.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        UserCardHolder holder = null;
        // A null view means nothing can be recycled, so the row is inflated once and its children
        // are looked up once; later binds reuse the holder from the tag.
        if (view == null) {
            view = View.inflate(activity, R.layout.active_event_item, null);
            holder = new UserCardHolder();
            holder.cover = (VNetworkImageView) view.findViewById(R.id.active_event_cover);
            holder.joinInfo = (TextView) view.findViewById(R.id.join_info);
            holder.joinCount = (TextView) view.findViewById(R.id.join_count);
            holder.nickName = (TextView) view.findViewById(R.id.active_event_nick_name);

            holder.title = (EmojiconTextView) view.findViewById(R.id.active_event_title);
            holder.designation = (TextView) view.findViewById(R.id.active_event_designation);
            holder.labelText = (TextView) view.findViewById(R.id.active_event_label);
            holder.endTime = (TextView) view.findViewById(R.id.active_event_end_time);
            holder.remainingDays = (TextView) view.findViewById(R.id.remaining_days);

            holder.typeLayout = (LinearLayout) view.findViewById(R.id.type_layout);
            holder.remainingLayout = (LinearLayout) view.findViewById(R.id.remaining_layout);
            holder.daysLayout = (LinearLayout) view.findViewById(R.id.days_layout);

            holder.extraIcon = (ImageView) view.findViewById(R.id.active_event_type_icon);
            holder.countText = (TextView) view.findViewById(R.id.active_event_count_text);

            view.setTag(holder);
        } else {
            holder = (UserCardHolder) view.getTag();
        }
        // Binding runs on both paths, because a recycled view still shows whatever row it held
        // before.
        bindEvent(holder, activity.events.get(i));
        return view;
    }

    /**
     * Finds the first stored event with the same id, replaces it, or drops it when the new copy is
     * marked deleted. A null argument is ignored. notifyDataSetChanged runs even when no id
     * matched.
     */
    public void updateEvent(EventInfo info) {
        if (info != null) {

            for (int i = 0; i < activity.events.size(); i++) {
                EventInfo oldInfo = activity.events.get(i);

                if (info.id == oldInfo.id) {
                    Logger.log("ActiveMainActivity", "update adapter");
                    activity.events.set(i, info);
                    if (info.isDelete) activity.events.remove(i);
                    // Ids are taken as unique, so the search stops at the first match; this also
                    // keeps the index valid after the remove.
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    private void bindEvent(UserCardHolder holder, EventInfo info) {
        // Reset first so the type row never keeps its visibility from an earlier row bound to this
        // view.
        holder.typeLayout.setVisibility(View.GONE);

        if (!StringUtils.isEmpty(info.resfrag.coverPath)) {
            // The thumbnail is requested at the cover view's layout width and height, so the
            // served image matches the slot it fills.
            ViewGroup.LayoutParams layoutparams = holder.cover.getLayoutParams();
            holder.cover.setImageUrl(RemoteUtils.getThumbnailUrl(info.resfrag.coverPath, layoutparams.width, layoutparams.height), info.resfrag.averageColor);
            Logger.log("ActiveMainActivity", (new StringBuilder()).append("\u7F51\u7EDC\u52A0\u8F7D\u7684\u56FE\u7247").append(info.resfrag.coverPath).append(" width: ").append(layoutparams.width).append(" height: ").append(layoutparams.height).toString());
        } else {
            holder.cover.setImageResource(R.drawable.event_cover_default);
            holder.cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }

        holder.endTime.setText(TimeUtils.formatTime(info.endTime, true));

        // endTime is compared with the wall clock in milliseconds; an event ending exactly now
        // counts as over. INVISIBLE keeps the rows' space, so ended and running cards keep the
        // same height.
        if (info.endTime <= System.currentTimeMillis()) {
            holder.remainingLayout.setVisibility(View.INVISIBLE);
            holder.daysLayout.setVisibility(View.INVISIBLE);
        } else {
            holder.remainingLayout.setVisibility(View.VISIBLE);
            holder.daysLayout.setVisibility(View.VISIBLE);
            // The day count from TimeUtils.remainingDays fills the placeholder in the format string.
            holder.remainingDays.setText(MessageFormat.format(activity.getString(R.string.event_remaining_days_format), TimeUtils.remainingDays(info.endTime)));
        }
        holder.title.setString(info.resfrag.title);

        // The event's own location comes first. Next is the location of the first resource object,
        // then a "location unknown" text. Both address calls ask for level 3 joined by the same
        // separator.
        if (!StringUtils.isEmpty(info.resfrag.location)) {
            holder.joinInfo.setText(new LocationInfo(info.resfrag.location).getAddressOfLevel(3, "\267"));
        } else if (info.resfrag.resobjs.get(0).location != null) {
            holder.joinInfo.setText(info.resfrag.resobjs.get(0).getShortAdress(3, "\267"));
        } else {
            holder.joinInfo.setText(activity.getString(R.string.location_unknown));
        }

        activity.bindTypeBadge(holder, info.type);
        activity.bindEventStatus(holder, info);
        bindJoinInfo(holder, info);
    }

    /**
     * A limit of zero or less means there is no cap, so only the joined total is shown and
     * countText is hidden. Otherwise the joined total goes into countText in the team colour and
     * joinCount shows the limit muted. For example, a limit of 20 with 7 joined shows "7" beside
     * the formatted 20.
     */
    private void bindJoinInfo(UserCardHolder holder, EventInfo info) {
        if (info.userLimitNum <= 0) {
            holder.joinCount.setText(MessageFormat.format(activity.getString(R.string.event_joined_count_format), info.hasJoinUser));
            holder.joinCount.setTextColor(activity.getResources().getColor(R.color.designation_team_color));
            holder.countText.setVisibility(View.GONE);
        } else {
            holder.countText.setVisibility(View.VISIBLE);
            holder.countText.setText(String.valueOf(info.hasJoinUser));
            holder.countText.setTextColor(activity.getResources().getColor(R.color.designation_team_color));
            holder.joinCount.setText(MessageFormat.format(activity.getString(R.string.event_join_limit_format), info.userLimitNum));
            holder.joinCount.setTextColor(activity.getResources().getColor(R.color.text_inactive));
        }
    }
}
