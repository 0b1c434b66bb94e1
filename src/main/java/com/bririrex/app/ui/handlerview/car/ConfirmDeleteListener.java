/*
 * Runs when the user confirms deletion. It copies the selection, leaves edit mode and closes the
 * dialog, then starts DeleteFolderTask on the copy.
 */
package com.bririrex.app.ui.handlerview.car;

import android.view.View;

import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.HashSet;

class ConfirmDeleteListener implements View.OnClickListener {
    final DeleteClickListener   deleteListener;
    final ConfirmCancelDialog  dialog;

    ConfirmDeleteListener(DeleteClickListener deleteListener, ConfirmCancelDialog dialog) {
        super();
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cleared before exitEditMode so that leaving edit mode does not refresh before the files
        // are deleted.
        deleteListener.owner.shouldRefresh = false;
        HashSet<EventSlot> selected = new HashSet<>();
        // Copied first, because exitEditMode clears selectedItems.
        selected.addAll(deleteListener.owner.selectedItems);
        deleteListener.owner.exitEditMode();
        if (null != deleteListener.owner.actionMode) {
            // Finishing the action mode calls exitEditMode again through ActionModeCallback;
            // shouldRefresh is still false there.
            deleteListener.owner.actionMode.finish();
        }
        dialog.dismiss();
        DeleteFolderTask t = new DeleteFolderTask(this, "doDeleteFolder", selected);
        t.start();
    }
}
