/*
 * Caches one album cell's views together with the position and item it is currently bound to.
 * AlbumAdapter refreshes position and item on every bind, and the cover's tag holds the same
 * position for thumbnail checks.
 */
package com.bririrex.app.ui.fragment;

import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

/**
 * 图集条目视图
 * 
 */
public class ItemViewHolder {
	public ImageView cover;
	public ImageView checkMark;
	public ImageView typeIcon;
	public ImageView badgeIcon;
	public TextView label;

	public SimpleDownProgress progress;

	public int position;
	public MediaItem item;
}
