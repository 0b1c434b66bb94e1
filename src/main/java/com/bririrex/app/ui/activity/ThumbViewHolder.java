/*
 * View references and the current item for one thumbnail cell. The constructor builds one
 * DurationTextLoader and one ThumbBitmapLoader bound to this holder and the given cache key.
 * ThumbGridAdapter runs those same two loaders for every item the cell shows.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

public class ThumbViewHolder {
    public View itemView;
    public ImageView thumbView;
    public TextView titleText;
    public ImageView lockIcon;
    public ImageView checkedIcon;
    public ImageView playIcon;
    public TextView durationText;
    public SimpleDownProgress progressWheel;
    public MediaItem item;
    String cacheKey;
    public ItemTask<VideoFile, String> durationLoader;
    public ItemTask<MediaItem, Bitmap> bitmapLoader;
    /**
     * Index within the section's list, set on each bind.
     */
    public int position;
    
    public ThumbViewHolder(String cacheKey) {
        this.cacheKey = cacheKey;
        durationLoader = new DurationTextLoader(this, this.cacheKey);
        bitmapLoader = new ThumbBitmapLoader(this, this.cacheKey);
    }
}
