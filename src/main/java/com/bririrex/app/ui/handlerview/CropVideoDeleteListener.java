package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * Confirm button of the save dialog: the clip at path is taken off the phone and the album.
 */
class CropVideoDeleteListener implements View.OnClickListener {
    final CropVideoDownHandler owner;
    final String path;
    final ConfirmCancelDialog dialog;

    CropVideoDeleteListener(CropVideoDownHandler owner, String path, ConfirmCancelDialog dialog) {
        this.owner = owner;
        this.path = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Only a successful delete leaves the screen, finishing the activity when hasPendingExit is
        // set. The dialog is dismissed either way.
        if (this.owner.downloadManager.deleteLocalFile(this.path)) {
            ToastUtils.show(R.string.cancel_device_video_done);
            if (this.owner.activity.hasPendingExit) {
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
