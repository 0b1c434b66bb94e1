/*
 * Replaces the thumbnails shown by the selector and keeps the user's selection where it can.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

class UpdateSelectionRunnable implements Runnable {
    final PlaybackControlPanel panel;
    final ThumbInfo[] thumbs;

    UpdateSelectionRunnable(PlaybackControlPanel panel2, ThumbInfo[] infoArr) {
        panel = panel2;
        thumbs = infoArr;
    }

    @Override
    public void run() {
        // Read before setThumbs, so it is the item from the old list.
        Object selectedItem = panel.selectorView.getSelectedItem();
        panel.timeAdapter.setThumbs(thumbs);
        if (selectedItem == null || panel.handler2 == null) {
            // With nothing selected, or no handler to post on, the last thumbnail is selected; an
            // empty array passes -1.
            panel.selectorView.setSelection(thumbs.length - 1, false);
            return;
        }
        // The restore is posted to handler2, so it runs later, after this run returns.
        panel.handler2.post(new RestoreSelectionRunnable(this, selectedItem));
    }
}
