/*
 * Backs the album grid with fragment.items, reading the selection, column width and click
 * listeners from the same CollectAlbumFragment. Each bound cell gets a check mark from
 * selectedItems, a title label for videos, and a ThumbnailLoadTask that fills the cover off the UI
 * thread.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

/**
 * 视频文件缩略图适配器
 * 
 */
public class AlbumAdapter extends BaseAdapter {
	final CollectAlbumFragment fragment;

	public AlbumAdapter(CollectAlbumFragment fragment) {
		super();
		this.fragment = fragment;
	}

	/**
	 * Reports four more cells than there are items. With 6 items the grid has 10 cells, and
	 * positions 6 to 9 are bound as invisible placeholders in getView.
	 */
	@Override
	public int getCount() {
		// 末尾4个空位
		return fragment.items.size() + 4;
	}

	/**
	 * Returns null for the trailing placeholder positions and for negative positions.
	 */
	@Override
	public Object getItem(int position) {
		if (position < fragment.items.size() && position >= 0) {
			return fragment.items.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemViewHolder holder = null;

		// A cell is inflated only when the grid has none to recycle. Its views are cached in an
		// ItemViewHolder stored as the view tag, and the fragment's click and long-click listeners
		// are attached once here.
		if (convertView == null) {
			holder = new ItemViewHolder();

			convertView = View.inflate(fragment.getActivity(), R.layout.layout_video_item, null);
			holder.cover = (ImageView) convertView.findViewById(R.id.image_cover);
			holder.checkMark = (ImageView) convertView.findViewById(R.id.image_check_mark);
			holder.typeIcon = (ImageView) convertView.findViewById(R.id.image_type);
			holder.badgeIcon = (ImageView) convertView.findViewById(R.id.badgeview_item_duration);
			holder.label = (TextView) convertView.findViewById(R.id.text_label);
			holder.progress = (SimpleDownProgress) convertView.findViewById(R.id.pgw_pyq_progress);
			holder.progress.setProgress(100);

			convertView.setOnLongClickListener(fragment.longClickListener);
			convertView.setOnClickListener(fragment.clickListener);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}

		// Cover height is set to columnWidth on every bind, because recycled cells keep whatever
		// height they had.
		ViewGroup.LayoutParams params = holder.cover.getLayoutParams();
		params.height = fragment.columnWidth;
		holder.cover.setLayoutParams(params);

		// INVISIBLE rather than GONE keeps the placeholder cell's space in the grid.
		if (position > fragment.items.size() - 1) {
			convertView.setVisibility(View.INVISIBLE);
		} else {
			convertView.setVisibility(View.VISIBLE);

			MediaItem item = fragment.items.get(position);
			holder.position = position;
			holder.item = item;

			// The position tag on the cover lets ThumbnailLoadTask tell that this cell was rebound
			// to another position before its bitmap arrived.
			holder.cover.setTag(position);
			holder.checkMark.setBackgroundResource(R.drawable.btn_select_check);
			if (fragment.selectedItems.contains(item)) {
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}

			if (item.isVideo()) {
				holder.badgeIcon.setVisibility(View.VISIBLE);
				holder.label.setVisibility(View.VISIBLE);

				holder.label.setText(((VideoFile) item).getTitle());
			} else {
				holder.badgeIcon.setVisibility(View.GONE);
				holder.label.setVisibility(View.GONE);
			}

			// A new load task is started on every bind, including rebinds of the same position.
			TaskExecutor.execute(new ThumbnailLoadTask(this, holder, position));
		}

		return convertView;
	}
}
