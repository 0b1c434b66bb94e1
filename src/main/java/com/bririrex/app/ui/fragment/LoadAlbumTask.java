/*
 * Loads every album item in the background and swaps the new list into the fragment on the UI
 * thread.
 */
package com.bririrex.app.ui.fragment;

import android.os.AsyncTask;

import com.bririrex.app.sdk.bz.album.model.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载图集所有文件任务
 * 
 */
class LoadAlbumTask extends AsyncTask {
	final CollectAlbumFragment fragment;
	
	LoadAlbumTask(CollectAlbumFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return loadItems(params);
	}

	@Override
	protected void onPostExecute(Object result) {
		applyItems((List<MediaItem>) result);
	}

	/**
	 * Videos come first, then photos; no sorting happens here.
	 */
	protected List<MediaItem> loadItems(Object... params) {
		List<MediaItem> result = new ArrayList<MediaItem>();
		// 查询本地表
		result.addAll(fragment.albumManager.videoDao.query(true, 0));
		// 查询远程表
		result.addAll(fragment.albumManager.photoDao.query(true, 0));

		return result;
	}

	protected void applyItems(List<MediaItem> result) {
		// The adapter is invalidated before items is replaced, then told the data changed, so the
		// grid rebinds every cell from the new list.
		fragment.adapter.notifyDataSetInvalidated();
		
		fragment.items = result;
		fragment.adapter.notifyDataSetChanged();
	}
}
