/*
 * List adapter for journey tracks. Each row's view type comes from whether its track has GPS, so a
 * recycled row is reused only for the same type. The holders read items, the single selected
 * entry, the fragment and itemHeight straight from this adapter. setItems copies into an existing
 * list in place, or adopts the given list when none is held yet.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.ui.helper.DisplayUtil;
import com.bririrex.app.ui.widget.adapter.ItemHolder;

import java.util.List;

class TrackListAdapter extends BaseAdapter {
    private Context context;
    List<Resfrag> items;
    MyJourneyFragment fragment;
    Resfrag selected;

    // 记录1张缩略图高度
    final float itemHeight;

    public TrackListAdapter(Context context, MyJourneyFragment fragment) {
        this(context, fragment, null);
    }

    public TrackListAdapter(Context context, MyJourneyFragment fragment, List<Resfrag> items) {
        this.context = context;
        this.items = items;
        this.fragment = fragment;

        DisplayMetrics dm = DisplayUtil.getDisplayMetrics(this.context);
        // The image height is 9:16 of the screen width minus 48dp. For example, 1080 px wide with
        // 48dp as 144 px gives (1080 - 144) * 0.5625 = 526.5.
        itemHeight = (dm.widthPixels - DisplayUtil.dip2px(this.context, 48.0F)) * 0.5625F;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    @Override
    public Object getItem(int pos) {
        return (items != null) ? items.get(pos) : null;
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        Resfrag item = (Resfrag) getItem(pos);
        ItemHolder<Resfrag> holder;

        // A holder is created only when there is no convertView. Otherwise, the holder tagged on
        // the recycled view is rebound, which relies on getItemViewType keeping each recycled view
        // to one type.
        if (convertView == null) {
            holder = createHolder(pos);
            convertView = holder.createView(context, parent);
            convertView.setTag(holder);
        } else {
            holder = (ItemHolder<Resfrag>) convertView.getTag();
        }

        // The previous entry lets the holder hide a repeated date header; the first row gets null.
        Resfrag prevItem = null;
        if (pos > 0) {
            prevItem = (Resfrag) getItem(pos - 1);
        }

        holder.bind(context, item, prevItem, pos);

        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        // There are two types, matching the TrackType values 0 and 1 returned by getItemViewType.
        return TrackType.values().length;
    }

    private ItemHolder<Resfrag> createHolder(int pos) {
        ItemHolder<Resfrag> holder = null;
        switch (getTrackType(pos)) {
        case HAS_GPS:
            holder = new GpsTrackViewHolder(TrackListAdapter.this);
            break;
        case NO_GPS:
            holder = new NoGpsTrackViewHolder(TrackListAdapter.this);
            break;
        }

        return holder;
    }

    public void setItemsAndSelect(List<Resfrag> t, Resfrag selectedTrack) {
        selected = selectedTrack;
        setItems(t);
    }

    /**
     * Passing the list already held only notifies. Otherwise, an existing list is cleared and
     * refilled in place, so later changes to t are not seen, and a null or empty t leaves it
     * empty. With no list yet, t itself is kept.
     */
    public void setItems(List<Resfrag> t) {
        if (t == items) {
            notifyDataSetChanged();
        } else {
            if (items != null) {
                items.clear();
                if (t != null && t.size() != 0) {
                    items.addAll(t);
                }
            } else {
                items = t;
            }
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int pos) {
        return getTrackType(pos).getValue();
    }

    private TrackType getTrackType(int pos) {
        return hasGps(pos) ? TrackType.HAS_GPS : TrackType.NO_GPS;
    }

    private boolean hasGps(int pos) {
        Resfrag item = (Resfrag) getItem(pos);
        return item.track.isGpsTrack();
    }
}
