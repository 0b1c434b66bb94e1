/*
 * Receives UpdateWarnActivity's answer for a prepared device update. True dismisses the confirm
 * dialog and starts the prepared UpdateActivity intent. False dismisses the dialog only when
 * showWarn is false, so the dialog stays open when needsUpdate held for the device.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Intent;

import com.bririrex.app.sdk.callback.ResultCallback;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class UpdateWarnCallback implements ResultCallback {
    final UpdateCheckHandler owner;
    final ConfirmCancelDialog dialog;
    final Intent intent;
    final boolean showWarn;

    UpdateWarnCallback(UpdateCheckHandler owner, ConfirmCancelDialog dialog, Intent intent, boolean showWarn) {
        this.owner = owner;
        this.dialog = dialog;
        this.intent = intent;
        this.showWarn = showWarn;
    }

    @Override
    public Object onResult(Object data) {
        // data must be a non-null Boolean, or the cast or unboxing throws.
        boolean isContinue = (Boolean) data;
        if (isContinue) {
            dialog.dismiss();
            owner.context.startActivity(intent);
        } else {
            if (!showWarn) {
                dialog.dismiss();
            }
        }
        return null;
    }
}
