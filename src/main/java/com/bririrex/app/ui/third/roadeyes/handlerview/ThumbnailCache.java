/*
 * Loads a slot's cover thumbnail for one row holder. The cover file is decoded in doInBackground
 * and the result is placed in onPostExecute. A missing cover, a failed decode or running out of
 * memory all end with the empty placeholder.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.task.ItemTask;

class ThumbnailCache extends ItemTask<EventSlot, Bitmap> {
	final ViewHolder holder;

	ThumbnailCache(ViewHolder holder, String cacheDir) {
		super(cacheDir);
		this.holder = holder;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		showThumb(result);
	}

	@Override
	protected Bitmap doInBackground(EventSlot data) {
		return decodeThumb(data);
	}

	protected Bitmap decodeThumb(EventSlot data) {
		Bitmap bitmap = null;
		try {
			// A null cover or an empty thumb path skips decoding and returns null, which shows the
			// placeholder.
			if (data.cover != null && !StringUtils.isEmpty(data.cover.thumbPath)) {
				bitmap = BitmapFactory.decodeFile(data.cover.thumbPath);
			}
		} catch (OutOfMemoryError e) {
			// Running out of memory is caught and returns null, so the row gets the placeholder
			// instead of the app crashing.
			System.gc();
		} catch (Exception e) {
			Logger.error("AlbumPhotosModeViewRE", e);
		}
		return bitmap;
	}

	protected void showThumb(Bitmap result) {
		if (result != null) {
			holder.thumb.setImageBitmap(result);
		}
		else {
			holder.thumb.setImageResource(R.drawable.item_thumb_empty);
			// The track slot gets its own empty image, set after the generic one, the same way as
			// in PhotosAdapter.
			if (holder.item.id == -50) {
				holder.thumb.setImageResource(R.drawable.item_thumb_empty_track);
			}
		}
	}
}
