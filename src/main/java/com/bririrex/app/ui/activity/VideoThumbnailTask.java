/*
 * Finds a video's thumbnail file on a worker thread and shows it in the holder's cell.
 * onPreExecute clears the image and writes the formatted duration, and doInBackground builds a
 * VideoFile from holder.path and returns its thumbPath. showThumbnail then loads that file with
 * Glide, sized to itemWidth, only while holder.path still equals the path captured at
 * construction.
 */
package com.bririrex.app.ui.activity;

import android.os.AsyncTask;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririrex.app.sdk.bz.album.model.VideoFile;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TimeUtils;

import java.io.File;

class VideoThumbnailTask extends AsyncTask<Object, Void, String> {
	final VideoCursorAdapter adapter;

	final VideoItemHolder holder;
	final String duration;
	private VideoItemHolder currentHolder;
	private String initialPath;

	VideoThumbnailTask(VideoCursorAdapter adapter, VideoItemHolder holder,
			String duration) {
		this.adapter = adapter;
		this.holder = holder;
		this.duration = duration;
		this.currentHolder = holder;
		// Captured so a holder rebound to another video before the task ends ignores this result.
		this.initialPath = holder.path;
	}

	@Override
	protected String doInBackground(Object... params) {
		return extractMetadata(params);
	}

	@Override
	protected void onPostExecute(String result) {
		showThumbnail(result);
	}

	@Override
	protected void onPreExecute() {
		currentHolder.thumbnail.setImageBitmap(null);
		// duration must parse as a long here; VideoCursorAdapter falls back to "0" for this.
		currentHolder.durationView.setText(TimeUtils.formatDuration(Long
				.parseLong(duration)));
		super.onPreExecute();
	}

	protected String extractMetadata(Object... params) {
		String result = null;

		VideoFile mediaFile = new VideoFile(new File(holder.path));
		result = mediaFile.thumbPath;

		return result;
	}

	protected void showThumbnail(String path) {
		// A null thumbnail path leaves the cleared image in place.
		if (path != null) {
			if (path == null)
				currentHolder.valid = false;
			else
				currentHolder.valid = true;

			// 仍是同一个文件时才加载缩略图
			if (initialPath.equals(holder.path)) {
				try {
					Glide.with(adapter.activity.context)
							.load(new File(path))
							 .diskCacheStrategy(DiskCacheStrategy.NONE)
							.override(adapter.activity.itemWidth,adapter.activity.itemWidth)
							.centerCrop().into(holder.thumbnail);
				} catch (Exception e) {
					Logger.logException("SharingVedioSelectActivity", e);
				}
			}
		}
	}
}
