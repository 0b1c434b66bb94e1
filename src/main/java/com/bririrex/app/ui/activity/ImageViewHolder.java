/*
 * Caches the three image views of a ShareImageAdapter grid cell and the ResObj bound to it. A null
 * item marks the add-image cell, and ThumbnailTask compares item to detect recycled cells.
 */
package com.bririrex.app.ui.activity;

import android.widget.ImageView;

import com.bririrex.app.sdk.bz.paiyouq.model.ResObj;

class ImageViewHolder {

    public ImageView thumbView;
    public ImageView selectView;
    public ImageView captionView;
    public ResObj item;

    final ShareImageAdapter adapter;
    
    ImageViewHolder(ShareImageAdapter adapter) {
        this.adapter = adapter;
    }
}
