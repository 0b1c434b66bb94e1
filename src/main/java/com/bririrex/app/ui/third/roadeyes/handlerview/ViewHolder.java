/*
 * Holds the views of one list row, the slot it currently shows, and that row's own thumbnail task.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.task.ItemTask;

public class ViewHolder {
	public ImageView thumb;

	public ImageView badge;

	public TextView countText;

	public ImageView typeIcon;

	public LinearLayout colorBar;

	public TextView nameText;

	public EventSlot item;

	public ImageView checkIcon;

	public int position;

	public View itemView;
	/**
	 * One tag shared by all holders; enterSelectMode passes it to ItemTask.cancelTasks to stop
	 * pending thumbnail loads.
	 */
	public static String cacheDir = ItemTask.getDefaultTag();
	/**
	 * Each holder owns one task bound to itself, so a decoded bitmap lands in that holder's thumb
	 * view.
	 */
	public ItemTask<EventSlot, Bitmap> thumbCache = new ThumbnailCache(ViewHolder.this, cacheDir);
}
