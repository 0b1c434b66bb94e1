/*
 * Handler for the share dialog: on message 1 from notifyShareSuccess it marks the camera as
 * shared, refreshes the status views and broadcasts a state change, and it ignores all other
 * messages.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Message;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.handler.WeakHandler;

class ShareHandler extends WeakHandler<CameraShareDialog> {
    final CameraShareDialog dialog;

    ShareHandler(CameraShareDialog dialog, CameraShareDialog ref) {
        super(ref);
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // Set before refreshShareState so the shared flag is already in place while the
                // status task runs.
                this.dialog.camera.shareStatus.isShared = true;
                this.dialog.refreshShareState();
                // broadcast that the device share state changed
                SdkManager.getInstance().vodManager.notifyMessage(1114117, null);
                return;
            default:
                return;
        }
    }
}
