/*
 * Replays ConfirmCancelDialog actions on the looper thread it was built on: what 0 sets the
 * message text from obj, 1 sets cancel clickability, 2 dismisses, 3 shows with the confirm
 * highlight, and 4 sets a duration from arg1.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Handler;
import android.os.Message;

class WaitingCancelHandler extends Handler {

    final ConfirmCancelDialog dialog;

    WaitingCancelHandler(ConfirmCancelDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Any exception, such as a null view or a wrong obj type, is caught and ignored.
        try {
            switch (msg.what) {
            case 0:
                dialog.messageView.setText((String) msg.obj);
                break;
            case 1:
                dialog.cancelButton.setClickable((Boolean) msg.obj);
                break;
            case 2:
                dialog.dismissDirectly();
                break;
            case 3:
                BaseDialog.prepareShow("waiting_cancel_dlg");
                dialog.showDirectly();
                break;
            case 4:
                BaseDialog.prepareShow("waiting_cancel_dlg");
                dialog.setDurationDirectly(msg.arg1);
                break;
            }
        }
        catch (Exception e) {
        }
    }

}
