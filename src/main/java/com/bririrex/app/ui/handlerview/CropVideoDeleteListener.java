package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.WaitingCancelDialog2;

/**
 * Cancel button for the device download at path.
 */
class CropVideoDeleteListener implements View.OnClickListener {
    final CropVideoDownHandler owner;
    final String path;
    final WaitingCancelDialog2 dialog;

    CropVideoDeleteListener(CropVideoDownHandler owner, String path, WaitingCancelDialog2 dialog) {
        this.owner = owner;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only a successful cancel leaves the screen, finishing the activity when finishOnExit is
        // set. The dialog is dismissed either way.
        if (this.owner.downloadManager.onItemsRemoved(this.path)) {
            ToastUtils.show(R.string.cancel_device_video_done);
            if (this.owner.activity.finishOnExit) {
                this.owner.activity.finish();
            } else {
                this.owner.hideCropView();
            }
        } else {
            ToastUtils.show(R.string.cancel_device_video_fail);
        }
        this.dialog.dismiss();
    }
}
