/*
 * Replays OptionListDialog actions on the looper thread it was built on: what 0 sets the input
 * text, 1 sets confirm clickability, 2 dismisses, 3 shows, and 4 sets a duration from arg1.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Handler;
import android.os.Message;

class OptionDialogHandler extends Handler {

    final OptionListDialog dialog;

    OptionDialogHandler(OptionListDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        // Exceptions from any action, such as a wrong obj type, are caught and ignored.
        try {
            switch (msg.what) {
            case 0:
                dialog.inputField.setString((String) msg.obj);
                break;
            case 1:
                dialog.confirmButton.setClickable((Boolean) msg.obj);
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
