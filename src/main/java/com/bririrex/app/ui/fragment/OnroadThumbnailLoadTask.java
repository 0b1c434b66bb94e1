/*
 * Decodes a local item's thumbnail file and shows it in a CollectOnroadAdapter row's placeholder
 * image. The task sets itself as the placeholder's tag when it is created. A recycled row gets a
 * new task on each bind, so the tag always points to the latest request, and older tasks leave the
 * image alone.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.activity.AbsActionbarActivity;

class OnroadThumbnailLoadTask extends AsyncTask {
    final CollectOnroadAdapter adapter;
    final Resfrag resfrag;
    final OnroadViewHolder holder;

    OnroadThumbnailLoadTask(CollectOnroadAdapter adapter, Resfrag resfrag, OnroadViewHolder holder) {
        this.adapter = adapter;
        this.resfrag = resfrag;
        this.holder = holder;
        holder.placeholderImage.setTag(this);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return decodeThumbnail(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        showThumbnail((Bitmap) result);
    }

    protected Bitmap decodeThumbnail(Object... params) {
        try {
            if(resfrag.track != null && !StringUtils.isEmpty(resfrag.track.thumbUrl)) {
                // thumbUrl is read as a local file path; a null or empty one gives null.
                return BitmapFactory.decodeFile(resfrag.track.thumbUrl);
            }
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return null;
    }
    protected void showThumbnail(Bitmap thumbnail) {
        // A result that arrives when the activity is missing, not resumed or finishing is dropped.
        if(adapter.fragment.activity3 == null || !((AbsActionbarActivity)adapter.fragment.activity3).isResumed() || adapter.fragment.activity3.isFinishing()) {
            return;
        }
        // A holder bound to another story since keeps its image.
        if(holder.placeholderImage.getTag() != this)
            return;
        if(thumbnail != null)
            holder.placeholderImage.setImageBitmap(thumbnail);
        else
            holder.placeholderImage.setImageResource(R.drawable.default_image_bg);
    }
}
