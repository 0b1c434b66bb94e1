package com.bririrex.app.ui.activity.car;

import com.bririrex.app.ui.widget.dialog.CancelCallback;

/**
 * Cancelling the delete dialog lets the next one open.
 */
class DeleteCancelListener implements CancelCallback {
    final DevFileMediaController owner;

    DeleteCancelListener(DevFileMediaController owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
        owner.dialogShowing = false;
    }
}
