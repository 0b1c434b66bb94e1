/*
 * Drives the contextual action bar shown while album items are selected. It inflates the album
 * thumb menu and turns the select-all item into a toggle that calls back into the owning view.
 * When the bar is torn down, it hands control back to the owner so select mode ends.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.bririrex.app.R;

public class ActionModeCallback implements ActionMode.Callback {
	final AlbumPhotosModeViewRE owner;

	public ActionModeCallback(AlbumPhotosModeViewRE owner) {
		super();
		this.owner = owner;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		MenuInflater inflater = mode.getMenuInflater();
		inflater.inflate(R.menu.album_thumb_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.select_all:
				// The item's checked flag is the toggle's only state, so one tap clears every
				// selection and the next selects all again, with the icon following along.
				if (item.isChecked()) {
					owner.selectAll(false);
					item.setChecked(false);
					item.setIcon(R.drawable.unselected_all);
				}
				else {
					owner.selectAll(true);
					item.setChecked(true);
					item.setIcon(R.drawable.select_all);
				}
				return true;

			default:
				break;
		}
		return false;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		owner.exitSelectMode();
	}
}
