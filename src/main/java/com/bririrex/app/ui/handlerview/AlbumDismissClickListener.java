/*
 * Click handler for a confirm dialog: it deletes the display's selected album items and then
 * closes the dialog.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class AlbumDismissClickListener implements View.OnClickListener {
    final AlbumListDisplay display;
    final ConfirmCancelDialog dialog;

    AlbumDismissClickListener(AlbumListDisplay display, ConfirmCancelDialog dialog) {
        this.display = display;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog stays open until deleteSelected returns, because dismiss is only called after
        // it.
        display.deleteSelected();
        dialog.dismiss();
    }

}
