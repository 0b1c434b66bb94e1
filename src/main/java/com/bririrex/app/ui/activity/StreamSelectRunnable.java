/*
 * Chooses the cover-flow position after StreamLoadRunnable has swapped in new thumbnails, then
 * clears the activity's deviceSwitching flag.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

class StreamSelectRunnable implements Runnable {
    final StreamLoadRunnable parent;
    final Object selected;

    StreamSelectRunnable(StreamLoadRunnable parent, Object selected) {
        this.parent = parent;
        this.selected = selected;
    }

    @Override
    public void run() {
        // After a device switch, or when nothing was selected before, the earlier selection is not
        // reused: the last stream or the pending seek position is chosen instead.
        if (parent.activity.deviceSwitching || selected == null) {
            // 2147483647L marks that no seek is pending
            if(parent.activity.pendingSeek == 2147483647L) {
                parent.activity.coverFlow.setSelection(parent.streams.length - 1, false);
            } else {
                // pendingSeek is multiplied by 1000 before findIndexOfTime, so 90 becomes 90000,
                // and it is reset afterwards so the seek applies only once.
                long seekTime = parent.activity.pendingSeek * 1000L;
                int selection = parent.activity.deviceController.findIndexOfTime(seekTime);
                parent.activity.coverFlow.setSelection(selection, false);
                parent.activity.pendingSeek = 2147483647L;
            }
        } else {
            // Otherwise the earlier thumbnail's time is looked up in the new adapter, so the same
            // moment stays selected.
            int selection = parent.activity.coverFlowAdapter
                    .indexOfTime(((ThumbInfo) selected).time);
            parent.activity.coverFlow.setSelection(selection, false);
        }
        parent.activity.deviceSwitching = false;
    }
}
