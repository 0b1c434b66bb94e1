package com.bririrex.app.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.beltetix.filecache.ImageCacheManager;
import com.bririrex.app.sdk.bz.paiyouq.model.MotionTrack;

/**
 * Loads a track's thumbnail file in the background and shows it in the holder's image view.
 */
class TrackThumbnailLoadTask extends AsyncTask<Object, Object, Object> {
	final TracksAdapter owner;
	final MotionTrack track;
	final TrackViewHolder holder;

	TrackThumbnailLoadTask(TracksAdapter owner, MotionTrack track, TrackViewHolder holder) {
		this.owner = owner;
		this.track = track;
		this.holder = holder;
		holder.thumbView.setTag(this);
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return loadThumb(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showThumb((Bitmap) result);
	}

	protected Bitmap loadThumb(Object... params) {
		Bitmap bm = null;
		try {
			// Large images can exhaust memory here. The error is caught, the image cache is
			// cleared, and null is returned.
			bm = BitmapFactory.decodeFile(track.thumbUrl);
		} catch (OutOfMemoryError oom) {
			System.gc();
			// oom后处理
			ImageCacheManager.getInstance().clearMemory();
		}
		return bm;
	}

	protected void showThumb(Bitmap bitmap) {
		// A null result, from a failed decode or out of memory, leaves the current image as it is.
		// A holder that has since been bound to another track keeps its image as well.
		if (bitmap != null && holder.thumbView.getTag() == this) {
			holder.thumbView.setImageBitmap(bitmap);
		}
	}
}
