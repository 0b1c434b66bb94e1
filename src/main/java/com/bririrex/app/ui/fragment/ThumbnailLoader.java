/*
 * Finds a media item's thumbnail path in the background and loads the file into the cell's
 * thumbnail view with Glide.
 */
package com.bririrex.app.ui.fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;

import java.io.File;

class ThumbnailLoader extends ItemTask {
    final AlbumViewHolder holder;

    ThumbnailLoader(AlbumViewHolder holder, String name) {
        super(name);
        this.holder = holder;
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((String) result);
    }

    @Override
    protected Object doInBackground(Object param) {
        return getThumbPath((MediaItem) param);
    }

    /**
     * Only non-video items have createThumb called before thumbPath is read; videos use their
     * stored thumbPath. A null file or file path yields null.
     */
    protected String getThumbPath(MediaItem file) {
        String thumbPath = null;

        if (file != null && file.filePath != null) {
            if (!file.isVideo()) {
                file.createThumb();
            }

            thumbPath = file.thumbPath;
        }

        return thumbPath;
    }

    protected void showThumbnail(String thumbPath) {
        try {
            if (thumbPath != null) {
                // DiskCacheStrategy.NONE makes Glide skip its disk cache, so each load reads the
                // thumbnail file itself.
                Glide.with(holder.fragment).load(new File(thumbPath))
                        .diskCacheStrategy(DiskCacheStrategy.NONE).into(holder.thumbnailView);
            } else {
                // A null path clears the image instead of leaving a recycled cell's picture.
                holder.thumbnailView.setImageDrawable(null);
            }
        } catch (Exception e) {
            // Load errors are logged, not thrown.
            Logger.error("CamerasFragment", e);
        }
    }
}
