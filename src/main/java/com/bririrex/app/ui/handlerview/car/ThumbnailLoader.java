/*
 * Loads a slot's cover picture as an ItemTask and shows it in the holder's thumbnail. Decoding
 * happens in doInBackground and drawing in onPostExecute. Any failure ends with the same
 * placeholder that PhotoAdapter uses for empty slots.
 */
package com.bririrex.app.ui.handlerview.car;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.task.ItemTask;

class ThumbnailLoader extends ItemTask<EventSlot, Bitmap> {
    /**
     * The holder whose thumbnail is drawn; its item is read again at display time.
     */
    final ViewHolder    holder;

    ThumbnailLoader(ViewHolder holder, String string) {
        super(string);
        this.holder = holder;
    }

    @Override
    protected void onPostExecute(Bitmap result) {
        showBitmap(result);
    }

    @Override
    protected Bitmap doInBackground(EventSlot data) {
        return loadBitmap(data);
    }

    protected Bitmap loadBitmap(EventSlot data) {
        Bitmap bitmap = null;
        try {
            // Decodes only when the slot has a cover with a non-empty path; otherwise the result
            // is null.
            if (data.cover != null && !StringUtils.isEmpty(data.cover.filePath)) {
                bitmap = BitmapFactory.decodeFile(data.cover.filePath);
                return bitmap;
            }
        } catch (OutOfMemoryError e) {
            // An out-of-memory error is caught, a collection is requested, and null is returned,
            // which leads to the placeholder.
            System.gc();
        } catch (Exception e) {
            // Other errors are logged and also give null.
            Logger.error("AlbumPhotosModeView", e);
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap result) {
        if (result != null) {
            holder.thumbView.setImageBitmap(result);
        } else {
            holder.thumbView.setImageResource(R.drawable.mp_in_normal);
            // Uses the holder's current item, so the icon matches the slot that the cell shows at
            // display time.
            if (holder.item.id == -50)
                holder.thumbView.setImageResource(R.drawable.all_tracks);
        }
    }
}
