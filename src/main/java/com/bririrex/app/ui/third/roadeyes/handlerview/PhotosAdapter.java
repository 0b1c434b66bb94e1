/*
 * Binds the view's items to one-column rows. A recycled row keeps its holder in the view tag, with
 * the shared click and long-click listeners attached only when the row is created. Each bind
 * resizes the row and thumbnail to the owner's thumb size, sets the check icon from select state,
 * and picks the name and type icon by slot id. A slot with items gets a thumbnail load started on
 * the holder's own task; an empty slot gets a placeholder instead.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.StringUtils;

public class PhotosAdapter extends BaseAdapter {
	final AlbumPhotosModeViewRE owner;

	public PhotosAdapter(AlbumPhotosModeViewRE owner) {
		super();
		this.owner = owner;
	}

	@Override
	public int getCount() {
		return owner.items.size();
	}

	@Override
	public Object getItem(int position) {
		// A position outside the list returns null rather than throwing.
		return position < owner.items.size() && position >= 0
				? owner.items.get(position)
				: null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids are not stable across list swaps.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Holder and listeners are created once per inflated row, and later binds only read the
		// holder back from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(owner.context, R.layout.album_photo_item_re, null);
			holder.itemView = convertView.findViewById(R.id.item_outline);
			holder.thumb = (ImageView) convertView.findViewById(R.id.folder_thumb);
			holder.badge = (ImageView) convertView.findViewById(R.id.item_thumb_badge);
			holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_check_icon);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.folder_type_icon);
			holder.colorBar = (LinearLayout) convertView.findViewById(R.id.bottom_color_bar);
			holder.nameText = (TextView) convertView.findViewById(R.id.folder_name_text);
			holder.countText = (TextView) convertView.findViewById(R.id.item_count_text);
			convertView.setTag(holder);
			convertView.setOnLongClickListener(owner.itemLongClickListener);
			convertView.setOnClickListener(owner.itemClickListener);
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The size is reapplied on every bind because a recycled row may carry params from before;
		// if the row has no params yet, new ones are made at the thumb height.
		ViewGroup.LayoutParams viewLayoutParams = holder.itemView.getLayoutParams();
		if (viewLayoutParams == null) {
			viewLayoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					owner.thumbHeight);
		}
		viewLayoutParams.height = owner.thumbHeight;
		holder.itemView.setLayoutParams(viewLayoutParams);

		// This cast requires the thumbnail to sit in a RelativeLayout in the row layout.
		RelativeLayout.LayoutParams thumbLayoutParams = (RelativeLayout.LayoutParams) holder.thumb.getLayoutParams();
		if (thumbLayoutParams == null) {
			thumbLayoutParams = new RelativeLayout.LayoutParams(owner.thumbWidth,
					owner.thumbHeight);
		}
		thumbLayoutParams.height = owner.thumbHeight;
		thumbLayoutParams.width = owner.thumbWidth;
		holder.thumb.setLayoutParams(thumbLayoutParams);

		holder.position = position;
		// The bound slot is stored in the holder so that the click listener and the thumbnail task
		// can find out which slot the row shows.
		EventSlot item = owner.items.get(position);
		holder.item = item;
		if (owner.inSelectMode) {
			owner.updateCheckIcon(holder, true, owner.selectedItems.contains(item));
		}
		else {
			owner.updateCheckIcon(holder, false, false);
		}

		String name = "";
		// A positive id is an album and takes its name from the manager. The fixed negative ids
		// each get a string and icon, and any other id keeps an empty name, which the fallback
		// below replaces.
		if (item.id > 0) {
			name = owner.albumManager.getAlbumName(item.id);
			holder.typeIcon.setImageResource(R.drawable.folder_photo_icon);
		}
		else if (item.id == -20) {
			name = owner.mainActivity
					.getString(R.string.albumfragment_gridview_header_title_monitor);
			holder.typeIcon.setImageResource(R.drawable.folder_monitor_icon);
		}
		else if (item.id == -10) {
			name = owner.mainActivity
					.getString(R.string.albumfragment_gridview_header_title_emergency);
			holder.typeIcon.setImageResource(R.drawable.folder_emergency_icon);
		}
		else if (item.id == -40) {
			name = owner.mainActivity
					.getString(R.string.albumfragment_gridview_header_title_photo);
			holder.typeIcon.setImageResource(R.drawable.folder_photo_icon);
		}
		else if (item.id == -30) {
			name = owner.mainActivity
					.getString(R.string.albumfragment_gridview_header_title_video);
			holder.typeIcon.setImageResource(R.drawable.folder_video_icon);
		}
		else if (item.id == -50) {
			name = owner.mainActivity.getString(R.string.str_album_filemgr_track);
			holder.typeIcon.setImageResource(R.drawable.folder_track_icon);
		}
		// An unmatched id, or an album whose name comes back empty, shows the "all" title; for
		// example an id of 0 ends up here.
		if (StringUtils.isEmpty(name)) {
			name = owner.mainActivity
					.getString(R.string.albumfragment_gridview_header_title_all);
		}

		holder.nameText.setText(name);
		holder.countText.setText(String.valueOf(item.count));
		// A slot with items gets the highlight bar color, and its cover is decoded through the
		// holder's own task.
		if (item.count > 0) {
			holder.colorBar.setBackgroundColor(
					owner.mainActivity.getResources().getColor(R.color.album_yellow));
			holder.thumbCache.execute(item);

		}
		else {
			holder.colorBar.setBackgroundColor(
					owner.mainActivity.getResources().getColor(R.color.colorPrimary));
			// The generic placeholder is set first and then overridden for the track slot, so
			// every empty row shows one or the other.
			holder.thumb.setImageResource(R.drawable.item_thumb_empty);
			if (owner.items.get(position).id == -50) {
				holder.thumb.setImageResource(R.drawable.item_thumb_empty_track);
			}
		}
		return convertView;
	}

}
