/*
 * Handles the confirm button of the delete prompt. It takes a copy of the selection, ends select
 * mode and closes both the action bar and the prompt, then starts a DeleteTask on the copy.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.HashSet;

class ConfirmDeleteListener implements View.OnClickListener {
	final DeleteClickListener deleteClick;
	final ConfirmCancelDialog dialog;

	ConfirmDeleteListener(DeleteClickListener deleteClick, ConfirmCancelDialog dialog) {
		super();
		this.deleteClick = deleteClick;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		deleteClick.owner.deleteFromDisk = false;
		// The copy has to be taken before exitSelectMode, because that call empties selectedItems
		// through selectAll(false).
		HashSet<EventSlot> checkedItems = new HashSet<EventSlot>();
		checkedItems.addAll(deleteClick.owner.selectedItems);
		deleteClick.owner.exitSelectMode();
		if (deleteClick.owner.actionMode != null) {
			deleteClick.owner.actionMode.finish();
		}
		dialog.dismiss();
		DeleteTask deleteTask = new DeleteTask(this, "doDeleteFolder", checkedItems);
		deleteTask.start();
	}
}
