/*
 * Reselects, in the refreshed thumbnail list, the item whose time matches the thumbnail selected
 * before the list changed; selectedItem must be a ThumbInfo.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

class RestoreSelectionRunnable implements Runnable {
    final UpdateSelectionRunnable updater;
    final Object selectedItem;

    RestoreSelectionRunnable(UpdateSelectionRunnable runnable, Object item) {
        updater = runnable;
        selectedItem = item;
    }

    @Override
    public void run() {
        updater.panel.selectorView.setSelection(updater.panel.timeAdapter.indexOfTime(((ThumbInfo) selectedItem).time), false);
    }
}
