/*
 * Receives confirmation from a CropConfirmDialog and turns its selection into VideoCropActivity's
 * stream choice. It then applies that choice to the handler view's super mode and starts cropping.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.CropConfirmDialog;
import com.bririrex.app.ui.widget.dialog.StreamSelectListener;

class CropStreamCallback implements StreamSelectListener {
    final VideoCropActivity activity;
    final CropConfirmDialog dialog;

    CropStreamCallback(VideoCropActivity activity, CropConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Index 1 maps to the small stream; any other index, 0 included, clears the flag.
        if (dialog.selectedIndex == 1) {
            activity.isSmallStream = true;
        } else {
            activity.isSmallStream = false;
        }
        Logger.debug("VideoCropActivity", "isSmallStream:"
                + activity.isSmallStream);
        activity.handlerView.setSuperMode(activity.isSmallStream);
        activity.startCrop();
    }
}
