/*
 * Supplies photo thumbnails to a horizontal list. Each row view is inflated once and carries an
 * AlbumThumbHolder in its tag, and each bind starts that holder's loader for the photo at the
 * row's position. A tap reads the holder back from the tag and asks the owning AlbumMapModeView to
 * open an image pager over the whole photo list, starting at the tapped position.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.view.View;
import android.widget.ImageView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.bz.album.model.PhotoItem;
import com.bririrex.app.ui.widget.HorizontalBaseAdapter;

import java.util.ArrayList;
import java.util.List;

class AlbumMapAdapter extends HorizontalBaseAdapter implements View.OnClickListener {
    final AlbumMapModeView owner;
    List<PhotoItem>        photos = new ArrayList<PhotoItem>();

    AlbumMapAdapter(AlbumMapModeView albumMapModeView) {
        this.owner = albumMapModeView;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null only for an empty list; otherwise the position must be in range.
        return photos.isEmpty() ? null : photos.get(position);
    }

    @Override
    public View getItemView(int position, View convertView) {
        AlbumThumbHolder holder;
        if (convertView == null) {
            convertView = View.inflate(owner.ctx, R.layout.i_item_photo_thumb, null);
            holder = new AlbumThumbHolder();
            convertView.setTag(holder);
            convertView.setOnClickListener(this);
            holder.imageView = (ImageView) convertView.findViewById(R.id.iv_photo_thumb_image);
        } else {
            holder = (AlbumThumbHolder) convertView.getTag();
        }

        // Recycled views keep their old holder, so the position and photo are overwritten here
        // before the load starts, and a click then uses the row's current position.
        holder.position = position;
        holder.photo = (MediaItem) getItem(position);
        holder.bitmapCache.execute(holder.photo);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        AlbumThumbHolder holder = (AlbumThumbHolder) v.getTag();
        owner.openImagePager(photos, holder.position);
    }
}
