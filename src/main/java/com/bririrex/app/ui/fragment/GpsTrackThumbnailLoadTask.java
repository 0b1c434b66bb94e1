/*
 * Decodes a local thumbnail file off the UI thread and shows it in a row holder's placeholder
 * image. The row position is captured at construction. On completion, if the holder's position has
 * changed, the row was rebound to another entry and the bitmap is dropped. A null decode result
 * shows the default image.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

class GpsTrackThumbnailLoadTask extends AsyncTask<Object, Object, Bitmap> {

    final MotionTrack track;

    final GpsTrackViewHolder holder;

    int position;

    GpsTrackThumbnailLoadTask(GpsTrackViewHolder holder, MotionTrack track) {
        this.holder = holder;
        this.track = track;
        // This snapshot is what showThumbnail compares against the holder's current position.
        this.position = holder.position;
    }

    @Override
    protected Bitmap doInBackground(Object... obj) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeFile(track.thumbUrl);
        } catch (OutOfMemoryError e) {
            // On running out of memory, the image cache's memory is cleared and bm stays null, so
            // the default image appears.
            ImageCacheManager.getInstance().clearMemory();
        }
        return bm;
    }

    @Override
    protected void onPostExecute(Bitmap bm) {
        showThumbnail(bm);
    }

    protected void showThumbnail(Bitmap bm) {
        if (position != holder.position) {
            return;
        } else if (bm != null) {
            holder.placeholderView.setImageBitmap(bm);
        } else {
            holder.placeholderView.setImageResource(R.drawable.message_image_default);
        }
    }
}
