/*
 * Connects the album grid's contextual action bar to its owning view. The bar's menu has one
 * select-all toggle that forwards to the view's selectAll and swaps its own icon. Closing the bar
 * in any way runs the view's exitEditMode.
 */
package com.bririrex.app.ui.handlerview.car;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.bririrex.app.R;

public class ActionModeCallback implements ActionMode.Callback {
	/**
	 * Owning album view; the callback reads and changes its selection and edit state.
	 */
	final AlbumPhotosModeView4Car owner;

	public ActionModeCallback(AlbumPhotosModeView4Car owner) {
		this.owner = owner;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		mode.getMenuInflater().inflate(R.menu.album_photos_actionmode, menu);
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
		return false;
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
			case R.id.menu_select:
				// The checked flag alone tracks the toggle, so each tap flips between selecting
				// every slot and clearing all, with the icon matching the new state.
				if (item.isChecked()) {
					owner.selectAll(false);
					item.setChecked(false);
					item.setIcon(R.drawable.edit_unselected);
				} else {
					owner.selectAll(true);
					item.setChecked(true);
					item.setIcon(R.drawable.edit_selected);
				}
				break;
			default:
				// Any other item id is reported as not handled.
				result = false;
				break;
		}
		return result;
	}

	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Runs on every finish of the action mode, including the explicit finish() in
		// ConfirmDeleteListener, so exitEditMode can run twice in one delete.
		owner.exitEditMode();
	}
}
