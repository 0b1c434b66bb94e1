/*
 * Handles the delete button in the bottom dialog. It shows a toast when nothing is selected;
 * otherwise it opens a confirm prompt whose confirm button runs ConfirmDeleteListener.
 */
package com.bririrex.app.ui.third.roadeyes.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;
import com.bririrex.app.ui.widget.dialog.DialogFactory;

class DeleteClickListener implements View.OnClickListener {
	final AlbumPhotosModeViewRE owner;

	DeleteClickListener(AlbumPhotosModeViewRE owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// With nothing selected, no prompt appears and select mode stays active.
		if (owner.selectedItems.isEmpty()) {
            ToastUtils.show(R.string.str_select_all_null_title);
		}
		else {
			final ConfirmCancelDialog alertDialog = DialogFactory
					.createWaitingDialog(owner.context, owner.context
							.getString(R.string.album_delete_confirm));
			alertDialog.highlightConfirm = true;

			alertDialog.setConfirmListener(new ConfirmDeleteListener(this, alertDialog));
			alertDialog.show();
		}
	}
}
