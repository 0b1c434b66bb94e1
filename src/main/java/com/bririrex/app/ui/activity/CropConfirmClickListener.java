/*
 * Click handler for a ConfirmCancelDialog that abandons the current crop in VideoCropActivity. It
 * resets the crop button icon and the seek bar's progress, and stops the crop transfer if the
 * player manager still reports it downloading. It then re-enables seeking, cover-flow scrolling
 * and the thumbnail view, and closes the dialog.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.bz.album.model.FileTransfer;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

import java.util.ArrayList;

class CropConfirmClickListener implements View.OnClickListener {
    final VideoCropActivity activity;
    final ConfirmCancelDialog dialog;

    CropConfirmClickListener(VideoCropActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        activity.cropButton.setImageResource(R.drawable.icon_phone_hotplay_cut);
        activity.timeCropSeekBar.setCropProgress(0);
        activity.timeCropSeekBar.setCropProgressText(null);
        FileTransfer cropInfo = activity.playerManager.getDownloadedInfo(activity.cropTask);
        // Removal is requested only for a transfer that exists and is still downloading;
        // onItemsRemoved takes a list, so the single cropTask is wrapped in one.
        if (cropInfo != null && cropInfo.isDownloading) {
            ArrayList tasks = new ArrayList();
            tasks.add(activity.cropTask);
            activity.playerManager.onItemsRemoved(tasks);
        }
        activity.timeCropSeekBar.setSeekEnable(true);
        activity.coverFlow.setScrollEnable(true);
        activity.thumbnailView.setEnabled(true);
        dialog.dismiss();
    }
}
