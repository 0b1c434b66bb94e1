/*
 * Background runnable that deletes the given slots through the album view, reached via the confirm
 * listener and its click listener, then refreshes the SDK's configuration manager.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.HashSet;

class DeleteFolderTask extends VRunnable {
    final HashSet<EventSlot> selectedSet;
    final DeleteConfirmClickListener                parent;

    DeleteFolderTask(DeleteConfirmClickListener parent, String name,
                         HashSet<EventSlot> selectedSet) {
        super(name);
        this.parent = parent;
        this.selectedSet = selectedSet;
    }

    @Override
    public void work() {
        parent.parent.owner.deleteItems(selectedSet);

        // The refresh runs on the same worker and only after deleteItems returns without throwing.
        SdkManager
                .getInstance()
                .configManager
                .refresh();
    }
}
