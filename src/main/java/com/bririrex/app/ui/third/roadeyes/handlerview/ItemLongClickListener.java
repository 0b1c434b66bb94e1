/*
 * Makes a long press on a row enter select mode through the owner.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	final AlbumPhotosModeViewRE owner;

	ItemLongClickListener(AlbumPhotosModeViewRE owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onLongClick(View v) {
		owner.enterSelectMode(v);
		return false;
	}
}
