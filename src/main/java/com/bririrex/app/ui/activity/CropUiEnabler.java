/*
 * Re-enables the crop activity's start and end buttons and its seek bar unless the activity is
 * finishing. The publish layout is enabled whenever fromSharingSelect is set, even while
 * finishing.
 */
package com.bririrex.app.ui.activity;

class CropUiEnabler implements Runnable {
    final ThumbnailCallback owner;

    CropUiEnabler(ThumbnailCallback o) {
        owner = o;
    }

    @Override
    public void run() {
        if (!owner.activity.finishing) {
            owner.activity.startButton.setEnabled(true);
            owner.activity.endButton.setEnabled(true);
            owner.activity.cropSeekBar.setSeekEnable(true);
            owner.activity.cropSeekBar.setWaiting(false);
        }
        if (owner.activity.fromSharingSelect) {
            owner.activity.publishLayout.setEnabled(true);
        }
    }
}
