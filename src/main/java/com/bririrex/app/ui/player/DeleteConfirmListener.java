/*
 * Confirm handler for the delete dialog. With finishOnExit set it calls toggleFavorite instead of
 * deleting, reports success and finishes; otherwise it asks configManager to delete the file and
 * finishes only if that succeeds. The dialog is dismissed either way.
 */
package com.bririrex.app.ui.player;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteConfirmListener implements View.OnClickListener {
    final LocalMediaController controller;
    final String path;
    final ConfirmCancelDialog dialog;

    DeleteConfirmListener(LocalMediaController controller, String localPath,ConfirmCancelDialog dialog) {
        this.controller = controller;
        this.path = localPath;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if(controller.finishOnExit){
            controller.toggleFavorite();
            ToastUtils.show(R.string.delete_success);
            controller.activity.finish();
        } else {
            if(SdkManager.getInstance().configManager.deleteLocalFile(path)){
                ToastUtils.show(R.string.delete_success);
                controller.activity.finish();
            } else{
                ToastUtils.show(R.string.delete_failed);
            }
        }
        dialog.dismiss();
    }

}
