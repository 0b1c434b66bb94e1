/*
 * Adapts the album view's items list to grid tiles, reading the shared selection set, action-mode
 * flag and column width from AlbumPhotosModeView. Each bind sizes the tile, sets the check mark,
 * then fills in the title and thumbnail. Positive ids and non-empty items start the holder's
 * loaders, while fixed negative ids and empty items get string and drawable resources directly.
 * Clicks and long clicks go to the view's listeners, which are registered once per new tile.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.event.model.EventSlot;

public class AlbumPhotosAdapter extends BaseAdapter {
    final AlbumPhotosModeView albumView;

    public AlbumPhotosAdapter(AlbumPhotosModeView view) {
        this.albumView = view;
    }

    @Override
    public int getCount() {
        return albumView.items.size();
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null instead of throwing; for example, position 3 with
        // 3 items returns null.
        return position < albumView.items.size() && position >= 0 ? albumView.items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list changes.
        return (long) position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AlbumPhotoViewHolder holder;
        // A new tile is inflated and its holder stored as the tag. A recycled tile reuses that
        // holder and keeps the listeners set at creation.
        if (convertView == null) {
            holder = new AlbumPhotoViewHolder();
            convertView = View.inflate(albumView.context, R.layout.album_photo_item, null);
            holder.container = convertView.findViewById(R.id.content_layout);
            holder.thumbImage = (ImageView) convertView.findViewById(R.id.photo_bg);
            holder.typeIcon = (ImageView) convertView.findViewById(R.id.photo_type_icon);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.photo_checkbox);
            holder.titleText = (TextView) convertView.findViewById(R.id.photo_title);
            holder.countText = (TextView) convertView.findViewById(R.id.photo_count);
            convertView.setTag(holder);
            convertView.setOnLongClickListener(albumView.longClickListener);
            convertView.setOnClickListener(albumView.clickListener);
        } else {
            holder = (AlbumPhotoViewHolder) convertView.getTag();
        }
        ViewGroup.LayoutParams params = holder.container.getLayoutParams();
        if (params == null) {
            // The height is reset on every bind so that recycled cells follow
            // changes to columnWidth.
            params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, albumView.columnWidth);
        }
        params.height = albumView.columnWidth;
        holder.container.setLayoutParams(params);
        holder.position = position;
        // item and position are refreshed on every bind, so the click listeners and loaders see
        // the tile's current entry.
        holder.item = albumView.items.get(position);
        if (albumView.actionMode && albumView.selectedItems.contains(holder.item)) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }
        // Only non-positive ids set the title here, and positive ids leave it to labelLoader. An
        // unmatched non-positive id keeps the empty title, which setTitle shows as the unknown
        // title.
        String title = "";
        if (holder.item.id > 0) {
            holder.labelLoader.execute(holder.item);// 加载相册名称
        } else {
            if (holder.item.id == -20) {
                title = albumView.activity.getString(R.string.selected_category);
            } else if (holder.item.id == -10) {
                title = albumView.activity.getString(R.string.loop_category);
            } else if (holder.item.id == -40) {
                title = albumView.activity.getString(R.string.urgent_category);
            } else if (holder.item.id == -30) {
                title = albumView.activity.getString(R.string.all_category);
            } else if (holder.item.id == -50) {
                title = albumView.activity.getString(R.string.journey_label);
            }

            holder.setTitle(title);
        }
        holder.countText.setText(String.valueOf(holder.item.count));
        // An item with no entries never starts the loader and shows the default preview. For id
        // -50, the first drawable is replaced by its own.
        if (holder.item.count > 0) {
            holder.bitmapLoader.execute(holder.item);
        } else {
            holder.thumbImage.setImageResource(R.drawable.album_preview_default);
            if (albumView.items.get(position).id == -50) {
                holder.thumbImage.setImageResource(R.drawable.album_preview_default_1);
            }
        }
        return convertView;
    }
}
