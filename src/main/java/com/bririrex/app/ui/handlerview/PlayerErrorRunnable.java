/*
 * Runnable posted by CropVideoPlayerListener on a download error; it hides the crop view of the
 * listener's owner.
 */
package com.bririrex.app.ui.handlerview;

class PlayerErrorRunnable implements Runnable {
    final CropVideoPlayerListener listener;

    PlayerErrorRunnable(CropVideoPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.owner.hideCropView();
    }
}
