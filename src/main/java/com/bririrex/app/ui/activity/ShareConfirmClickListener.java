/*
 * Click handler for the confirm action of a confirm/cancel dialog. It dismisses the dialog, then
 * passes the activity's resfrag to shareTargetHandler.shareResfrag with both flags true, the same
 * call that ShareStartRunnable makes.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ShareConfirmClickListener implements View.OnClickListener {
    final ShareEditActivity activity;
    final ConfirmCancelDialog dialog;

    ShareConfirmClickListener(ShareEditActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.shareTargetHandler.shareResfrag(activity, activity.resfrag, true, true);
    }
}
