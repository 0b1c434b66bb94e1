/*
 * Holds the views of one cell in a camera's file grid, plus the media item and position currently
 * bound to it. FileGridAdapter fills the view fields once on inflation, sets item and position on
 * every bind, and then runs the two tasks on the bound item.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

public class AlbumViewHolder {
    public View divider;
    public ItemTask<VideoFile, String> fileItemCache;
    public MediaItem item;
    public ItemTask<MediaItem, String> itemCache;
    public int position;

    public TextView sizeText;
    public TextView titleView;
    public ImageView thumbnailView, statusIconView, deleteIconView, pauseIconView;
    public SimpleDownProgress progressWheel;
    final CamerasFragment fragment;
    String key;

    public AlbumViewHolder(CamerasFragment f, String k) {
        this.fragment = f;
        this.key = k;
        // Each holder gets its own pair of tasks, built with this holder and the given key, so
        // cells never share a task object.
        this.fileItemCache = new FileNameLoader(this, this.key);
        this.itemCache = new ThumbnailLoader(this, this.key);
    }
}
