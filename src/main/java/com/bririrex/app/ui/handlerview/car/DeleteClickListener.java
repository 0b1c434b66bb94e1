/*
 * Handles the bottom dialog's delete button by asking for confirmation before anything is deleted.
 */
package com.bririrex.app.ui.handlerview.car;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.DialogFactory;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteClickListener implements View.OnClickListener {
    /**
     * The album view whose selection is checked; ConfirmDeleteListener also reaches the view
     * through this field.
     */
    final AlbumPhotosModeView4Car	owner;

    DeleteClickListener(AlbumPhotosModeView4Car owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // With nothing selected the user gets a toast and no dialog opens.
        if (owner.selectedItems.isEmpty()) {
            ToastUtils.show(R.string.select_at_least_one);
            return;
        }

        final ConfirmCancelDialog dialog = DialogFactory.createWaitingDialog(owner.ctx, owner.ctx.getString(R.string.delete_file_alart));
        dialog.setCancelVisible(true);
        // The listener gets the dialog so it can dismiss it after confirmation.
        dialog.setConfirmListener(new ConfirmDeleteListener(this, dialog));
        dialog.show();
    }
}
