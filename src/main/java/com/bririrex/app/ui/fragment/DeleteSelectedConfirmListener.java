/*
 * Confirms bulk deletion in the album: it deletes the selected items, closes the dialog and leaves
 * edit mode.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteSelectedConfirmListener implements View.OnClickListener {
    final CollectAlbumFragment fragment;
    final ConfirmCancelDialog dialog;

    DeleteSelectedConfirmListener(CollectAlbumFragment fragment, ConfirmCancelDialog dialog) {
        super();
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // deleteSelected runs first, so it sees the selection as it stands before
        // exitEditMode(true) is called.
        fragment.deleteSelected();
        dialog.dismiss();
        
        fragment.exitEditMode(true);
    }
}
