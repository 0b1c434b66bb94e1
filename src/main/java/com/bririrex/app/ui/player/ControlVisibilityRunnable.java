/*
 * Shows the record button only when the view's device is non-null and a camera, then refreshes the
 * record image through the view.
 */
package com.bririrex.app.ui.player;

import android.view.View;

class ControlVisibilityRunnable implements Runnable {
    final FrameVerticalShowView view;

    ControlVisibilityRunnable(FrameVerticalShowView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.recordButton.setVisibility(
                view.device != null && view.device.isCamera() ? View.VISIBLE : View.GONE);
        view.updateRecordImage();
    }
}
