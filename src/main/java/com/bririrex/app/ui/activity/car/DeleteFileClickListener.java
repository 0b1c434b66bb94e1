/*
 * Confirm action of the delete dialog: it deletes the controller's current file locally or on the
 * device, updates the pager's list and the player, and dismisses the dialog whether or not the
 * delete worked.
 */
package com.bririrex.app.ui.activity.car;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteFileClickListener implements View.OnClickListener{
    final DevFileMediaController owner;
    final String filePath;
    final ConfirmCancelDialog dialog;

    DeleteFileClickListener(DevFileMediaController controller, String path, ConfirmCancelDialog dialog) {
        this.owner = controller;
        this.filePath = path;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        boolean result;
        // The current item, not the path, decides which store is asked; the path itself is passed
        // on unchanged.
        if (owner.currentItem.isLocal()) {
            result = SdkManager.getInstance().configManager.deleteLocalFile(filePath);
        } else {
            result = SdkManager.getInstance().configManager.deleteDeviceFile(filePath);
        }
        if (result) {
            ToastUtils.show(R.string.camera_delete_success);
            // The item is removed before notifyDataSetChanged so the pager sees the shorter list;
            // a list left empty closes the activity.
            owner.items.remove(owner.currentItem);
            owner.pagerAdapter.notifyDataSetChanged();
            owner.devPlayer.setFileChanged(true);
            if (owner.items.isEmpty()) {
                owner.activity.finish();
            }
        } else {
            ToastUtils.show(R.string.camera_delete_faild);
        }
        dialog.dismiss();
        owner.dialogShowing = false;
    }
}
