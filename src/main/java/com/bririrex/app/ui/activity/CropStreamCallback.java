package com.bririrex.app.ui.activity;

import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.widget.dialog.StreamSelectDialog;
import com.bririrex.app.ui.widget.dialog.StreamSelectListener;

class CropStreamCallback implements StreamSelectListener {
    final VideoCropActivity activity;
    final StreamSelectDialog dialog;

    CropStreamCallback(VideoCropActivity activity, StreamSelectDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onConfirm() {
        // Index 1 selects the small stream, and any other index the full stream.
        if (dialog.selectedIndex == 1) {
            activity.isSmallStream = true;
        } else {
            activity.isSmallStream = false;
        }
        Logger.debug("VideoCropActivity", "isSmallStream:"
                + activity.isSmallStream);
        // The stream choice is applied to handlerView before the crop starts.
        activity.handlerView.setSmallStream(activity.isSmallStream);
        activity.startCrop();
    }
}
