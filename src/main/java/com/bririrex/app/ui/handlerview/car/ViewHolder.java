/*
 * Caches the child views of one grid cell and the slot bound to it. Each holder gets a
 * ThumbnailLoader tagged with one shared tag, so startEditMode can cancel every cell's pending
 * loads with a single call.
 */
package com.bririrex.app.ui.handlerview.car;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.task.ItemTask;

public class ViewHolder {
    public ImageView thumbView;
    public ImageView badgeView;
    public TextView titleView;
    public TextView countView;
    public View itemView;
    public ImageView checkView;
    public int position;
    /**
     * Set again on every getView; the click handlers and the loader read it.
     */
    public EventSlot item;
    public ItemTask<EventSlot, Bitmap> bitmapCache;
    /**
     * Shared by all holders, taken from ItemTask's default tag.
     */
    public static String cacheDir = ItemTask.getDefaultTag();

    public ViewHolder() {
        super();
        bitmapCache = new ThumbnailLoader(this, ViewHolder.cacheDir);
    }
}
