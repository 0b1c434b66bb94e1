package com.bririrex.app.ui.activity.car;

import com.bririrex.app.sdk.playback.thumb.ThumbInfo;

/**
 * Puts the new thumbnails into the cover flow on the controller's handler. The thumbnail that was
 * selected stays selected by its time; without one the last (live) thumbnail is selected.
 */
class ThumbUpdateRunnable implements Runnable {
    final CarLivePlayerControl owner;
    final ThumbInfo[] thumbs;

    ThumbUpdateRunnable(CarLivePlayerControl owner, ThumbInfo[] thumbs) {
        this.owner = owner;
        this.thumbs = thumbs;
    }

    @Override
    public void run() {
        Object selected = owner.coverFlow.getSelectedItem();
        owner.thumbAdapter.setThumbs(thumbs);
        if (selected == null) {
            owner.coverFlow.setSelection(thumbs.length - 1, false);
        } else {
            owner.coverFlow.setSelection(owner.thumbAdapter.indexOfTime(((ThumbInfo) selected).time), false);
        }
    }
}
