/*
 * Per-row view cache for the album list. It keeps the item being shown, the cover and duration
 * views, and a progress view. It also owns two background loaders bound to this holder and to the
 * given tag.
 */
package com.bririrex.app.ui.handlerview;

import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.task.ItemTask;
import com.bririrex.app.ui.widget.progresswheel.SimpleDownProgress;

public class AlbumViewHolder {

    public MediaItem                album;

    public ImageView                coverView;
    public TextView                 durationView;

    public ImageView                coverView2;
    public ImageView                coverView3;
    public ImageView                coverView4;

    public SimpleDownProgress       progressView;

    // 时长
    public ItemTask<VideoFile, String>     durationLoader;

    // 视频封面
    public ItemTask<MediaItem, String> coverLoader;

    public int position;

    /**
     * The same tag is passed to both loaders' ItemTask constructors.
     */
    String         tag;
    final AlbumListDisplay owner;

    /**
     * Both loaders are created once per holder and write their results straight into this holder's
     * views, so those views must be assigned before either loader finishes.
     */
    public AlbumViewHolder(AlbumListDisplay owner, String tag){
        this.owner = owner;
        this.tag = tag;
        durationLoader = new DurationTextLoader(this, this.tag);
        coverLoader = new CoverImageLoader(this, this.tag);
    }
}
