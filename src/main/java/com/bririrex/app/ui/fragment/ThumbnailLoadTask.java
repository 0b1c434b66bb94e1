/*
 * Decodes one album cell's thumbnail in the background and shows it only if the cell still
 * displays the same position.
 */
package com.bririrex.app.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.bririrex.app.sdk.bz.album.model.MediaItem;
import com.beltetix.filecache.ImageCacheManager;

/**
 * 加载缩略图，根据视频文件
 * 
 */
class ThumbnailLoadTask extends AsyncTask {
	final AlbumAdapter adapter;
	final ItemViewHolder holder;
	final int position;
	
	private ImageView imageView;
	private int tagPosition;

	ThumbnailLoadTask(AlbumAdapter adapter, ItemViewHolder holder, int position) {
		super();
		this.adapter = adapter;
		this.holder = holder;
		this.position = position;
		
		this.imageView = holder.cover;
		// The tag is read at construction and again before decoding. getView sets it before
		// starting this task.
		this.tagPosition = (Integer) imageView.getTag();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return decodeThumbnail(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		showBitmap((Bitmap) result);
	}

	/**
	 * Returns null without decoding once the cover has been rebound to another position, or when
	 * the position is past the adapter's count.
	 */
	protected Bitmap decodeThumbnail(Object... params) {
		// 如果View已经被复用，则不再处理
		tagPosition = (Integer) imageView.getTag();
		if (tagPosition != position || position >= adapter.getCount()) {
			return null;
		}
		
		try {
			MediaItem item = (MediaItem) adapter.getItem(position);

			// Items without a file path get no bitmap, although the decode itself reads thumbPath.
			if (item.filePath == null) {
				return null;
			}

			return BitmapFactory.decodeFile(item.thumbPath);
		} catch (OutOfMemoryError e) {
			ImageCacheManager.getInstance().clearMemory();
			System.gc();
		}

		return null;
	}

	protected void showBitmap(Bitmap bitmap) {
		// A rebound cell keeps its new image; a null bitmap clears the image only when the
		// position still matches.
		if (!Integer.valueOf(position).equals(imageView.getTag())) {
			return;
		}
		imageView.setImageBitmap(bitmap);
	}
}
