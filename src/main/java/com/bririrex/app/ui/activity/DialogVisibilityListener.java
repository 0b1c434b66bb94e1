/*
 * Ties a dialog's answer to the share screen's bottom bar. Confirming makes the bar visible, and
 * cancelling sets it to GONE so it also leaves the layout.
 */
package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.OperationCallback;

class DialogVisibilityListener implements OperationCallback {
    final ShareEditActivity activity;

    DialogVisibilityListener(ShareEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.bottomBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCancel() {
        activity.bottomBar.setVisibility(View.GONE);
    }
}
