/*
 * Backs the image grid of the picker with a cursor of image paths. While
 * activity.isPositionUnset() holds, position 0 is a camera cell and, when selectVideoCover is set,
 * position 1 shows activity.videoCoverPath, so cursor rows start after them. getView does the
 * binding itself: it sizes the cell, then draws the camera icon, binds the cover path, or moves
 * the cursor and calls bindView. bindView keeps activity.missingFiles current and hands existing
 * files to bindThumbnail, which sets the selection mark and loads the image with Glide.
 */
package com.bririrex.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririrex.app.R;
import com.bririrex.app.sdk.utils.Logger;

import java.io.File;
import java.util.HashSet;

class ImageCursorAdapter extends CursorAdapter {
    final SharingImageSelectActivity activity;

    public ImageCursorAdapter(SharingImageSelectActivity activity,Context context, Cursor c, int flags) {
        super(context, c, flags);
        this.activity = activity;
    }

    @SuppressLint("NewApi")
    @Override
    public void bindView(View v, Context context, Cursor cursor) {
        ImageItemHolder holder = (ImageItemHolder) v.getTag();
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
        // A null path leaves the reused cell showing what it had.
        if(path==null)return;
        
        //check is exist
        if (!new File(path).exists()) {
            if (activity.missingFiles == null)
                activity.missingFiles = new HashSet<String>();
            activity.missingFiles.add(path);
            return;
        } else if (activity.missingFiles != null && activity.missingFiles.contains(path)) {
            activity.missingFiles.remove(path);
        }
        
        bindThumbnail(holder, path);
    }

    private void bindThumbnail(ImageItemHolder holder, String path) {
        holder.checkBox.setVisibility(View.VISIBLE);
        holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);

        if(activity.isSelected(path)) {
        	holder.checkBox.setBackgroundResource(R.drawable.btn_selected);
        	// With single selection the bound selected cell becomes lastSelectedItem.
        	if(activity.maxSelectNum==1)
        	    activity.lastSelectedItem = holder;
        } else {
            holder.checkBox.setBackgroundResource(R.drawable.btn_unselected);
        }
        // Load image thumbnail
        if (!path.equals(holder.path)) {
            holder.path = path;
            holder.thumbnail.setImageBitmap(null);
            try {
                // Loads a square of itemWidth with disk caching off, center-cropped.
                Glide.with(activity.context).load(new File(holder.path)).override(
                        activity.itemWidth, activity.itemWidth).diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop().into(holder.thumbnail);
            } catch (Exception e) {
                Logger.logException("SharingSelectActivity", e);
            }
        }
    }

    @Override
    public int getCount() {
        // With the camera cell the count is cursor rows plus one (plus two with a video cover), so an
        // empty cursor gives 1. Also
        // sets folderPopupEnabled as a side effect: off when the cursor is empty.
        int base = 0;
        
        if (activity.isPositionUnset()) {
            if (super.getCount() == 0) {
                activity.folderPopupEnabled = false;
                base = 1;
            } else {
                activity.folderPopupEnabled = true;
                base = super.getCount() + (activity.selectVideoCover ? 2 : 1);
            }
        } else {
            // Without the camera cell the grid maps one to one onto the cursor.
            base = super.getCount();
        }
        return base ;
    }

    @Override
    public Object getItem(int position) {
        if (activity.isPositionUnset()) {
            // The camera cell has no cursor row, so it yields null and the rest shift down by one.
            if (position == 0) {
                return null;
            }
            position -= 1;
            return super.getItem(position) ;
        }
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (activity.isPositionUnset()) {
            if (position == 0) {
                // Fixed id for the camera cell in place of a row id.
                return 1000001L;
            }
            position -= 1;
            return super.getItemId(position);
        }
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            // newView does not read the cursor, so null is passed.
            v = newView(activity.context, null, parent);
        }

        ImageItemHolder holder = (ImageItemHolder) v.getTag();
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        // Cell height is forced to itemWidth on every bind.
        params.height = activity.itemWidth;
        holder.thumbnail.setLayoutParams(params);

        // Update views
        holder.position = position;
        
        if (activity.isPositionUnset()) {
            if (position == 0) {
                holder.thumbnail.setScaleType(ImageView.ScaleType.CENTER);
                holder.thumbnail.setImageResource(R.drawable.icon_takephoto);
                holder.checkBox.setVisibility(View.GONE);
                holder.path = "";
            } else if(activity.selectVideoCover && position==1) {
                bindThumbnail(holder, activity.videoCoverPath);
            } else {
                // Example: position 5 reads cursor row 3 with the cover cell, row 4 without it.
                int pos = activity.selectVideoCover ? position -2 : position-1;
                // If the row can't be reached the cell keeps its previous content.
                if (getCursor().moveToPosition(pos)) {
                    bindView(v, activity.context, getCursor());
                }
            }
        } else {
            if (getCursor().moveToPosition(position)) {
                bindView(v, activity.context, getCursor());
            }
        }
        return v;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        ImageItemHolder holder = new ImageItemHolder();

        View v = View.inflate(activity, R.layout.activity_pictures_item, null);
        holder.thumbnail = (ImageView) v.findViewById(R.id.image_item_photo);
        holder.checkBox = (ImageView) v.findViewById(R.id.image_item_check);
        // Checkbox clicks go to the activity, and the holder in the checkbox tag tells it which
        // cell was tapped.
        holder.checkBox.setOnClickListener(activity);
        v.setTag(holder);
        holder.checkBox.setTag(holder);

        return v;
    }
}
