/*
 * Replays EditTextDialog actions on the looper thread the dialog was built on, keyed by what: 0
 * sets text, 1 sets confirm clickability, 2 hides the keyboard and dismisses, 3 shows, 4 sets a
 * duration from arg1. Any exception from an action is caught and dropped here.
 */
package com.bririrex.app.ui.widget.dialog;

import android.os.Handler;
import android.os.Message;

class EditDialogHandler extends Handler {

    final EditTextDialog dialog;

    EditDialogHandler(EditTextDialog dialog) {

        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
            case 0:
                // The text comes in obj; focusing afterwards puts the caret after it.
                dialog.inputField.setText((String) msg.obj);
                dialog.focusInput();
                break;
            case 1:
                dialog.confirmButton.setClickable((Boolean) msg.obj);
                break;
            case 2:
                dialog.hideKeyboard();
                dialog.dismissDirectly();
                break;
            case 3:
                // Show and duration both refocus the input and ask for the keyboard 200 ms later.
                BaseDialog.prepareShow("waiting_cancel_dlg");
                dialog.showDirectly();
                dialog.focusInput();
                dialog.scheduleShowKeyboard();
                break;
            case 4:
                BaseDialog.prepareShow("waiting_cancel_dlg");
                dialog.setDurationDirectly(msg.arg1);
                dialog.focusInput();
                dialog.scheduleShowKeyboard();
                break;
            }
        }
        catch (Exception e) {
        }
    }

}
