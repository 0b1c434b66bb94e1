package com.bririrex.app.ui.widget.dialog;

import android.view.View;

/**
 * Handles confirmation button clicks for {@link InputDialog}.
 * Marks the dialog confirmed and runs its confirm callback.
 *
 * <p>Input: Click event on the confirm button.</p>
 * <p>Output: Confirmation callback and dialog dismissal.</p>
 */
class ConfirmClickListener implements View.OnClickListener {
	final InputDialog dialog;

	/**
	 * Creates a confirmation click listener for the dialog.
	 *
	 * @param dialog owning input dialog
	 */
	ConfirmClickListener(InputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		// confirmed is set before onConfirm and dismiss run, so code reacting to either already
		// reads it as true.
		this.dialog.confirmed = true;
		this.dialog.onConfirm();
		this.dialog.dismiss();
	}
}
