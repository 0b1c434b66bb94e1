/*
 * Background task that builds a thumbnail for a MediaItem and shows it in the holder's cover view
 * with Glide. doInBackground produces the thumbnail path, and onPostExecute displays it.
 */
package com.bririrex.app.ui.handlerview;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;

import java.io.File;

/** 
 * 封面的加入
 */
class CoverImageLoader extends ItemTask<MediaItem, String>{

    final AlbumViewHolder holder;

    CoverImageLoader(AlbumViewHolder holder, String tag){
        super(tag);
        this.holder = holder;
    }

    @Override
    protected void onPostExecute(String result) {
        showCover(result);
    }

    @Override
    protected String doInBackground(MediaItem params) {
        return loadCoverPath(params);
    }

    /**
     * Returns null when the item or its filePath is null. Otherwise createThumb runs first,
     * because thumbPath is read right after it.
     */
    protected String loadCoverPath(MediaItem mediaItem) {
        String coverPath = null;
        if (mediaItem != null && mediaItem.filePath != null) {
            mediaItem.createThumb();
            coverPath = mediaItem.thumbPath;
        }
        return coverPath;
    }

    protected void showCover(String result) {
        try {
            if(result != null) {
                // Glide's disk cache is skipped for this file, so a thumbnail rewritten at the
                // same path is decoded from the file again.
                Glide.with(holder.owner.context).load(new File(result)).diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(holder.coverView);
            }else {
                Logger.verbose("AlbumListDisplay", "fileCoverImg is null");
                // With no path, the drawable is cleared so a reused row does not keep showing an
                // earlier item's cover.
                holder.coverView.setImageDrawable(null);
            }
        } catch (Exception e) {
            Logger.debug("AlbumListDisplay", e);
        }
    }

}
