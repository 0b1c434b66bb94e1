/*
 * Decodes a track's thumbnail file on a background thread and sets the bitmap into the row
 * holder's thumbnail view on the UI thread.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

class ThumbnailLoadTask extends AsyncTask {
    final TracesAdapter adapter;
    final MotionTrack track;
    final TraceViewHolder holder;

    ThumbnailLoadTask(TracesAdapter traceAdapter, MotionTrack track1, TraceViewHolder traceViewHolder) {
        super();
        adapter = traceAdapter;
        track = track1;
        holder = traceViewHolder;
    }
    @Override
    protected Object doInBackground(Object[] params) {
        Bitmap bitmap = decodeThumb(params);
        return bitmap;
    }
    
    @Override
    protected void onPostExecute(Object bitmap) {
        showThumb((Bitmap)bitmap);
    }
    
    protected Bitmap decodeThumb(Object... params) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(track.thumbUrl);
        } catch (OutOfMemoryError e) {
            System.gc();
            ImageCacheManager.getInstance().clearMemory();
        }
        return bitmap;
    }
    
    protected void showThumb(Bitmap thumb) {
        // A null bitmap, whether from a failed decode or from the memory path above, leaves the
        // view's current image in place.
        if (thumb != null) {
            holder.thumbView.setImageBitmap(thumb);
        }
    }
}
