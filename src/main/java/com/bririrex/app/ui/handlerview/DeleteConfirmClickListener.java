/*
 * Runs when the delete is confirmed. It snapshots the selected slots, leaves selection mode,
 * finishes any action mode and closes the dialog, then starts a background task that deletes the
 * snapshot.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.HashSet;

class DeleteConfirmClickListener implements View.OnClickListener {
    final PhotoDeleteClickListener parent;
    final ConfirmCancelDialog     dialog;

    DeleteConfirmClickListener(PhotoDeleteClickListener parent,
                               ConfirmCancelDialog dialog) {
        this.parent = parent;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        parent.owner.clearOnExit = false;
        // copy the selection so it can be deleted on a background thread
        HashSet<EventSlot> selectedSet = new HashSet<EventSlot>();
        // The copy is taken before exitSelectionMode, so later changes to selectedItems do not
        // reach the task's set.
        selectedSet.addAll(parent.owner.selectedItems);
        parent.owner.exitSelectionMode();
        if (parent.owner.supportActionMode != null) {
            parent.owner.supportActionMode.finish();
        }

        dialog.dismiss();
        // The task keeps this listener so it can reach the owning view through parent.owner.
        DeleteFolderTask task = new DeleteFolderTask(this, "doDeleteFolder", selectedSet);
        task.start();
    }
}
