/*
 * Holds the views of one album tile together with the bound item and position. Two per-holder
 * ItemTask loaders fetch the label and the thumbnail and write their results back into this
 * holder.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;

public class AlbumPhotoViewHolder {
    public View container;
    public ImageView thumbImage;
    public ImageView typeIcon;
    public ImageView checkIcon;
    public TextView titleText;
    public TextView countText;
    public int position;
    public EventSlot item;
    /**
     * cacheDir is static, so the loaders of every holder share one tag.
     */
    public static String cacheDir = ItemTask.getDefaultTag();
    public ItemTask<EventSlot, String> labelLoader = new ThumbLabelLoader(this, cacheDir);
    public ItemTask<EventSlot, Bitmap> bitmapLoader = new AlbumThumbnailLoader(this, cacheDir);

    public void setTitle(String text) {
        String showText = text;
        // An empty title falls back to the unknown-title string, so a tile never shows a blank
        // name.
        if (StringUtils.isEmpty(text)) {
            showText = VApplication.getAppContext().getString(R.string.unknown_title);
        }
        titleText.setText(showText);
    }
}
