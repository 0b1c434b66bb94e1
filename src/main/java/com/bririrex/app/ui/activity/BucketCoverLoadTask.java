/*
 * Decodes a folder's cover image off the UI thread and shows it in the thumbnail that
 * adapter.holder held when the task was built. onPreExecute clears that view and tags it with the
 * task. The result is applied only while the tag still names this task, so a recycled row that
 * started a newer task drops older results.
 */
package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bririrex.app.sdk.utils.ImageUtils;
import com.bririrex.app.sdk.utils.Logger;

class BucketCoverLoadTask extends AsyncTask<Object, Void, Bitmap> {
    final ImageBucketAdapter adapter;
    final int position;
    private ImageView thumbnail;

    BucketCoverLoadTask(ImageBucketAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
        this.thumbnail = adapter.holder.thumbnail;
    }

    @Override
    protected Bitmap doInBackground(Object... params) {
        return loadThumbnail(params);
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        setThumbnail(result);
    }

    @Override
    protected void onPreExecute() {
        thumbnail.setImageBitmap(null);
        thumbnail.setTag(this);
    }

    protected Bitmap loadThumbnail(Object... params) {
        Bitmap result = null;
        try {
            // Bounds the decode at 100 by 100; any error leaves null, which keeps the view
            // cleared.
            result = ImageUtils.decodeBitmap(adapter.getBucket(position).coverPath, 100, 100, true);
        } catch (OutOfMemoryError e) {
            System.gc();
            Logger.error("SharingSelectActivity", "OutOfMemoryError");
        } catch (Exception e) {
            Logger.logException("SharingSelectActivity", e);
        }
        return result;
    }

    protected void setThumbnail(Bitmap thumbnail) {
        if (this.thumbnail.getTag() == this) {
            this.thumbnail.setImageBitmap(thumbnail);
        }
    }
}
