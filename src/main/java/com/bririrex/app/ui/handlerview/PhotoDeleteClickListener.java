/*
 * Handles the delete button in album photo mode. With nothing selected it shows a toast and stops.
 * Otherwise it shows a cancelable confirm dialog whose confirm button is wired to
 * DeleteConfirmClickListener.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.R;

import android.view.View;

import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class PhotoDeleteClickListener implements android.view.View.OnClickListener {
    final AlbumPhotosModeView owner;

    PhotoDeleteClickListener(AlbumPhotosModeView albumPhotosModeView) {
        this.owner = albumPhotosModeView;
    }

    @Override
    public void onClick(View v) {
        if (owner.selectedItems.isEmpty()) {
            ToastUtils.show(R.string.no_select);
            return;
        }
        ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(owner.ctx, owner.ctx.getString(R.string.delete_confirm));
        dialog.cancelable = true;
        // The confirm listener receives the dialog so it can dismiss it once the delete starts.
        dialog.setConfirmListener(new DeleteConfirmClickListener(this, dialog));
        dialog.show();
    }
}
