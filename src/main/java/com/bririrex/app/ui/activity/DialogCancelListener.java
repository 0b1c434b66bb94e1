/*
 * Cancel callback that only dismisses the business activity's progress dialog; it leaves any
 * running task as it is.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.ui.widget.dialog.CancelCallback;

class DialogCancelListener implements CancelCallback {

    final SimFlowBusinessActivity activity;


    DialogCancelListener(SimFlowBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.progressDialog.dismiss();
    }

}
