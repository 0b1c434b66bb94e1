/*
 * Confirm button handler: deletes the activity's selected items from the device, closes the
 * dialog, then reloads with loadData(true).
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DialogConfirmClickListener implements View.OnClickListener {
    final AlbumThumbActivity activity;
    final ConfirmCancelDialog dialog;
    
    DialogConfirmClickListener(AlbumThumbActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        activity.deleteSelectedFromDevice();
        dialog.dismiss();
        // The reload runs after deleteSelectedFromDevice returns.
        activity.loadData(true);
    }
}
