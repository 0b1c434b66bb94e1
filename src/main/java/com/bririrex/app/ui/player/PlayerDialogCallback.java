/*
 * Download callback that, when the activity is resumed and not finishing, passes the message to
 * AbsPlayerActivity.showThumbnail; the activity must be that type.
 */
package com.bririrex.app.ui.player;

import com.bririrex.app.ui.activity.AbsPlayerActivity;
import com.bririrex.app.ui.widget.dialog.DownloadCallback;

class PlayerDialogCallback implements DownloadCallback {
    final LiveMediaController controller;
    PlayerDialogCallback(LiveMediaController controller) {
        this.controller = controller;
    }

    @Override
    public void onFinished(String message) {
        if(controller.activity.isResumed() && !controller.activity.isFinishing()){
            ((AbsPlayerActivity)controller.activity).showThumbnail(message);
        }
    }
}
