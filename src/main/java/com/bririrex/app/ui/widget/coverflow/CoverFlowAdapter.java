/*
 * Supplies the image views for a CoverFlow from an array of ThumbInfo. setThumbs and setImageSize
 * refresh the views, and getView decodes each thumbnail's file into a bitmap at the set size on
 * the calling thread. indexOfTime maps a time to a thumbnail position.
 */
package com.bririrex.app.ui.widget.coverflow;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;
import com.bririrex.app.sdk.utils.ImageUtils;

/**
 * The thumbnails of a CoverFlow: one image per thumbnail file, in time order.
 */
public class CoverFlowAdapter extends BaseAdapter {
    static final int DECODE_SIZE = 256;

    private final Context context;
    private ThumbInfo[] thumbs = new ThumbInfo[0];
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
    private int imageWidth = Gallery.LayoutParams.WRAP_CONTENT;
    private int imageHeight = Gallery.LayoutParams.WRAP_CONTENT;

    public CoverFlowAdapter(Context context) {
        this.context = context;
    }

    public void setThumbs(ThumbInfo[] thumbs) {
        // A null array becomes an empty one, so getCount and indexOfTime never meet null.
        this.thumbs = thumbs != null ? thumbs : new ThumbInfo[0];
        notifyDataSetChanged();
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
        notifyDataSetChanged();
    }

    /**
     * The position of the thumbnail taken at a time, or of the last one taken before it; -1 when
     * there is none.
     */
    public int indexOfTime(long time) {
        int index = -1;
        // Scans every entry and keeps the last match, so with times 10, 20, 30, a time of 25 gives
        // 1 and a time of 5 gives -1; this relies on the thumbnails being in time order.
        for (int i = 0; i < thumbs.length; i++) {
            if (thumbs[i].time <= time) {
                index = i;
            }
        }
        return index;
    }

    @Override
    public int getCount() {
        return thumbs.length;
    }

    @Override
    public ThumbInfo getItem(int position) {
        return thumbs[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled ImageView is reused; its scale type and size are set again each time because
        // setScaleType or setImageSize may have changed them.
        ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setScaleType(scaleType);
        imageView.setLayoutParams(new Gallery.LayoutParams(imageWidth, imageHeight));
        ThumbInfo thumb = getItem(position);
        // Without a size set, thumbnails are decoded at most DECODE_SIZE pixels on a side.
        Bitmap bitmap = thumb.fullPath != null ? ImageUtils.decodeBitmap(thumb.fullPath,
                imageWidth > 0 ? imageWidth : DECODE_SIZE, imageHeight > 0 ? imageHeight : DECODE_SIZE) : null;
        // A thumbnail with no file path gets a null bitmap, which also clears an image left over
        // from reuse.
        imageView.setImageBitmap(bitmap);
        return imageView;
    }
}
