/*
 * Dispatches taps on the album screen's buttons to AlbumListDisplay by view id: share, delete
 * confirm, filter, download and reload.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/** 
 * 简述:相册点击监听
 */
class AlbumClickListener implements View.OnClickListener {
	final AlbumListDisplay albumDisplay;
	AlbumClickListener(AlbumListDisplay albumDisplay){
		super();
		this.albumDisplay = albumDisplay;
	}

	@Override
	public void onClick(View v) {
		// With no files, only refresh stays usable. Every other button just shows the empty-list
		// message.
		if (albumDisplay.items.isEmpty()) {
			if (v.getId() != R.id.refresh) {
				ToastUtils.show(R.string.album_empty_list);
				return;
			}
		}

		// Ids not listed fall to the default and do nothing. Refresh calls loadData(true) even
		// when the list is empty, which is how an empty album can be filled again.
		switch (v.getId()) {
			case R.id.share:
				albumDisplay.shareSelected();
				break;
			case R.id.delete:
				albumDisplay.showDeleteConfirm();
				break;
			case R.id.filter:
				albumDisplay.filterSelected();
				break;
			case R.id.down:
				albumDisplay.applyDownloadAction();
				break;
			case R.id.refresh:
				albumDisplay.loadData(true);
				break;
			default:break ;
		}
	}
}
