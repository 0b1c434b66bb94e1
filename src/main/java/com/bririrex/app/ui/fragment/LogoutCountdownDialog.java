/*
 * Countdown dialog shown after a successful logout. Each tick rewrites the message from the
 * template; at zero the dialog notifies with the device settings and finishes the activity. It
 * cancels itself early if the fragment stops being visible.
 */
package com.bririrex.app.ui.fragment;

import android.content.Context;

import com.bririrex.app.ui.widget.dialog.DelayOperateDialog;

class LogoutCountdownDialog extends DelayOperateDialog {

    final String template;
    final LogoutTask task;

    LogoutCountdownDialog(LogoutTask task, Context context, String message, String template) {
        super(context, message);
        this.task = task;
        this.template = template;
    }

    @Override
    public void onTick(int countdown) {
        if (!this.task.fragment.isVisible()) {
            this.cancelAndDismiss();
        } else if (countdown > 0) {
            // The template gets the remaining count, e.g. 34 on the tick after LogoutTask's
            // initial 35.
            this.setMessage(String.format(this.template, countdown));
        } else {
            this.cancelAndDismiss();
            this.task.fragment.device.notifyMessage(262913,
                    this.task.fragment.deviceSettings);
            this.task.fragment.getActivity().finish();
        }
    }

}
