/*
 * Binds the album view's slot list to grid cells. Each cell is inflated once and reused through a
 * ViewHolder tag. Every cell gets the same fixed height and a check mark drawn from the view's
 * edit state. Titles come from fixed ids or album names, and cells with files start a thumbnail
 * load.
 */
package com.bririrex.app.ui.handlerview.car;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.StringUtils;

public class PhotoAdapter extends BaseAdapter {
    final AlbumPhotosModeView4Car	owner;

    public PhotoAdapter(AlbumPhotosModeView4Car owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        // Reads the view's current list on every call, so a swap in refresh takes effect on the
        // next notify.
        return owner.items.size();
    }

    @Override
    public Object getItem(int position) {
        // Out-of-range positions give null instead of throwing.
        return position < owner.items.size() && position >= 0 ? owner.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions and do not follow a slot when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(owner.ctx, R.layout.adapter_album_item_car, null);
            holder.itemView = convertView.findViewById(R.id.all_item_view);
            holder.thumbView = (ImageView)convertView.findViewById(R.id.thumb_image);
            holder.badgeView = (ImageView)convertView.findViewById(R.id.badge_image);
            holder.checkView = (ImageView)convertView.findViewById(R.id.select_image);
            holder.titleView = (TextView)convertView.findViewById(R.id.title_text);
            holder.countView = (TextView)convertView.findViewById(R.id.count_text);
            convertView.setTag(holder);
            // Listeners and the holder are attached only when a cell is first inflated; recycled
            // cells keep them.
            convertView.setOnLongClickListener(owner.itemLongClickListener);
            convertView.setOnClickListener(owner.itemClickListener);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }

        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // A cell without params gets new ones at the view's row height.
        if (null == params) {
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, owner.itemHeight);
        }
        // Set even on existing params, so recycled cells pick up the current itemHeight.
        params.height = owner.itemHeight;
        holder.itemView.setLayoutParams(params);

        holder.position = position;
        EventSlot item = owner.items.get(position);
        // Rebound on every call, so the shared click listeners act on the slot now shown, not one
        // from an earlier recycle.
        holder.item = item;

        // The check is cleared explicitly, because a recycled cell may still show its previous
        // slot's mark.
        if (owner.inEditMode && owner.selectedItems.contains(item)) {
            holder.checkView.setVisibility(View.VISIBLE);
        } else {
            holder.checkView.setVisibility(View.GONE);
        }

        String str = "";
        // Positive ids are album ids; the fixed negative ids use string resources, and any other
        // id leaves the string empty.
        if (item.id > 0) {
            str = owner.dataManager.getAlbumName(item.id);
        } else if (item.id == -20) {
            str = owner.activity.getString(R.string.photo_title);
        } else if (item.id == -10) {
            str = owner.activity.getString(R.string.car_event_title);
        } else if (item.id == -40) {
            str = owner.activity.getString(R.string.vb_file);
        } else if (item.id == -30) {
            str = owner.activity.getString(R.string.driver_records);
        } else if (item.id == -50) {
            str = owner.activity.getString(R.string.bbs_global_all_track_title);
        }

        // An empty result, including a blank album name, falls back to the unsolve_group label.
        if (StringUtils.isEmpty(str)) {
            str = owner.activity.getString(R.string.unsolve_group);
        }
        holder.titleView.setText(str);
        holder.countView.setText(String.valueOf(item.count));
        if(item.count > 0) {
            // Loads the cover off the UI path through the holder's own ThumbnailLoader, which
            // draws it or a placeholder when done.
            holder.bitmapCache.execute(item);
        } else {
            holder.thumbView.setImageResource(R.drawable.mp_in_normal);
            // Slot -50 swaps the generic placeholder for the tracks icon.
            if (owner.items.get(position).id == -50) {
                holder.thumbView.setImageResource(R.drawable.all_tracks);
            }
        }
        return convertView;
    }
}
