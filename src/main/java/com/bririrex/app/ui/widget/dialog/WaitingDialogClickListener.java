package com.bririrex.app.ui.widget.dialog;

import android.view.View;

import com.bririrex.app.R;

/**
 * Handles clicks on the waiting dialog buttons.
 * Supports confirm, next page, and dismiss actions.
 *
 * <p>Input: Click events on the dialog buttons.</p>
 * <p>Output: Dialog page updates or callbacks.</p>
 */
class WaitingDialogClickListener implements View.OnClickListener {
	final WaitingCancelDialog dialog;

	WaitingDialogClickListener(WaitingCancelDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// The ids are those of the confirm and next buttons, which the dialog wires to this
		// listener. Clicks from any other view are ignored.
		case R.id.confirm_button:
			this.dialog.confirmed = true;
			this.dialog.onConfirm();
			this.dialog.dismiss();
			break;
		case R.id.waiting_dialog_next_button:
			// On the last page, next dismisses instead of advancing. Otherwise it moves forward
			// one page and refreshes the label. Assumes pages is non-null.
			if(this.dialog.pageIndex >= this.dialog.pages.size() - 1) {
				this.dialog.dismiss();
				break;
			}
			this.dialog.pageIndex++;
			this.dialog.messageView.setText(this.dialog.pages.get(this.dialog.pageIndex));
			this.dialog.updateNextButton();
			break;
		default:
			break;
		}
	}
}
