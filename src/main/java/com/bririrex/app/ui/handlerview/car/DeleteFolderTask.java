/*
 * Runs the confirmed deletion of a fixed set of slots, then asks the config manager to refresh.
 */
package com.bririrex.app.ui.handlerview.car;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.event.model.EventSlot;
import com.bririrex.app.sdk.utils.VRunnable;

import java.util.HashSet;

class DeleteFolderTask extends VRunnable {
    final ConfirmDeleteListener confirmDeleteListener;
    /**
     * The copy made by ConfirmDeleteListener, which stays unaffected when the view's selection is
     * cleared.
     */
    final HashSet<EventSlot>    selected;

    DeleteFolderTask(ConfirmDeleteListener confirmDeleteListener, String string, HashSet<EventSlot> selected) {
        super(string);
        this.confirmDeleteListener = confirmDeleteListener;
        this.selected = selected;
    }

    @Override
    public void work() {
        confirmDeleteListener.deleteListener.owner.deleteItems(selected);
        // Refreshes only after deleteItems returns, so the reload reflects the deletions.
        SdkManager.getInstance().configManager.refresh();
    }
}
