/*
 * Decodes the thumbnail for one marker on an AsyncTask worker and shows it in the holder's image
 * view. If decoding yields nothing, a default image is shown instead. Non-video items have their
 * thumb file created first, while videos decode their existing thumbPath. After the image is set,
 * a refresh of that marker is posted 30 ms later through the map view's loadCallback.
 */
package com.bririrex.app.ui.handlerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.bririrex.app.sdk.utils.Logger;

class AlbumMapThumbLoadTask extends AsyncTask<Object, Object, Bitmap> {
    final AlbumMapMarkerAdapter adapter;
    final AlbumMapViewHolder holder;

    AlbumMapThumbLoadTask(AlbumMapMarkerAdapter adapter, AlbumMapViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadBitmap(params);
    }

    protected Bitmap loadBitmap(Object... params) {
        Bitmap bitmap = null;
        try {
            MediaItem obj = (MediaItem) holder.item.data;
            // An item without a file path yields null, so the default image is shown.
            if (obj.filePath == null)
                return bitmap;
            if (!obj.isVideo()) {
                obj.createThumb();
            }
            bitmap = BitmapFactory.decodeFile(obj.thumbPath);
        } catch (OutOfMemoryError e) {
            System.gc();
        } catch (Exception e) {
            Logger.error("AlbumMapModeView", e);

        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        if (bitmap != null)
            holder.thumb.setImageBitmap(bitmap);
        else
            holder.thumb.setImageResource(R.drawable.ic_img_defalt);

        // The marker update runs 30 ms later, through AlbumMapThumbRefreshRunnable, once the
        // thumbnail is already set.
        adapter.mapView.loadCallback.postDelayed(new AlbumMapThumbRefreshRunnable(this), 30);
    }
}
