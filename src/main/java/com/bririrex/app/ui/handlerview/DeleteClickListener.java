/*
 * Confirm-button handler for a delete dialog: it closes the ConfirmCancelDialog first and then
 * runs a DeleteTask on TaskExecutor, which reads the card view and Resfrag stored here.
 */
package com.bririrex.app.ui.handlerview;

import android.view.View;

import com.bririrex.app.sdk.bz.paiyouq.model.Resfrag;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class DeleteClickListener implements View.OnClickListener {
    final OnRoadCategoryView categoryView;
    final ConfirmCancelDialog dialog;
    final Resfrag resfrag;

    DeleteClickListener(OnRoadCategoryView outer,ConfirmCancelDialog dialog,Resfrag resfrag) { categoryView = outer;this.dialog = dialog;this.resfrag = resfrag;}
    @Override
    public void onClick(View arg0) {
        dialog.dismiss();
        TaskExecutor.execute(new DeleteTask(this));
    }
}
