/*
 * ItemTask that produces a thumbnail bitmap for a media item and shows it in the holder's
 * thumbView. doInBackground has item.createThumb build the thumbnail file and decodes
 * item.thumbPath with BitmapFactory; onPostExecute passes the result to showBitmap.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;

class ThumbBitmapLoader extends ItemTask {
    final ThumbViewHolder holder;
    
    ThumbBitmapLoader(ThumbViewHolder holder, String flag) {
        super(flag);
        
        this.holder = holder;
    }
    
    @Override
    protected void onPostExecute(Object result) {
        showBitmap((Bitmap)result);
    }

    @Override
    protected Object doInBackground(Object param) {
        MediaItem item = (MediaItem) param;
        
        return loadBitmap(item);
    }
    
    protected Bitmap loadBitmap(MediaItem item) {
        Bitmap miniThumb = null;
        try {
            // A null item or filePath, an OutOfMemoryError (which also requests a garbage
            // collection) or any other exception all yield null.
            if(item != null && item.filePath != null) {
                item.createThumb();
                miniThumb = BitmapFactory.decodeFile(item.thumbPath);
            }
        }catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("AlbumThumbActivity", "OutOfMemoryError");
        }catch (Exception e) {
            Logger.logException("AlbumThumbActivity", e);
        }
        return miniThumb;
    }

    protected void showBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            holder.thumbView.setImageBitmap(bitmap);
            return;
        }
        
        // A null bitmap clears the image, so a reused cell does not keep the previous item's
        // picture.
        try {
            holder.thumbView.setImageDrawable(null);
        } catch (Exception e) {
            Logger.logException("AlbumThumbActivity", e);
        }
    }
}
