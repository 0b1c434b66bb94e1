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
		// With no albums, only storage history stays usable. Every other button just shows the
		// empty-list message.
		if (albumDisplay.albums.isEmpty()) {
			if (v.getId() != R.id.storage_history) {
				ToastUtils.show(R.string.album_empty_list);
				return;
			}
		}

		switch (v.getId()) {
			case R.id.left_back:
				albumDisplay.goBack();
				break;
			case R.id.select_all: {
				// Outside album type -10, select all is ignored once more than one item is
				// selected.
				if (albumDisplay.albumType != -10
						&& albumDisplay.selectedCount > 1) {
					return;
				}
				albumDisplay.selectAll();
				break;
			}
			case R.id.search_click_field:
				albumDisplay.openSearch();
				break;
			case R.id.storage_history:
				albumDisplay.showStorageHistory();
				break;
			// The title and the search field both open search.
			case R.id.title:
				albumDisplay.openSearch();
				break;
			default:break ;
		}
	}
}
