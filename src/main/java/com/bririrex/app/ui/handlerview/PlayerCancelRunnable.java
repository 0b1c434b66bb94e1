/*
 * Runnable posted by CropVideoPlayerListener on cancel; it hides the crop view of the listener's
 * owner.
 */
package com.bririrex.app.ui.handlerview;

class PlayerCancelRunnable implements Runnable {
    final CropVideoPlayerListener listener;

    PlayerCancelRunnable(CropVideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.hideCropView();
    }
}
