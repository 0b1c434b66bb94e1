package com.bririrex.app.ui.activity;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

/**
 * 删除轨迹确认
 */
class DeleteConfirmClickListener implements View.OnClickListener {

    final TraceDetailActivity activity;
    final ConfirmCancelDialog dialog;

    DeleteConfirmClickListener(TraceDetailActivity activity, ConfirmCancelDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * deleteTrack is called directly in the click. Code 0 marks the resfrag deleted and closes
     * the screen, 1 shows the not-exist toast, and other codes only dismiss the dialog.
     */
    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
        int ret = this.activity.trackManager.deleteTrack(this.activity.resfrag);
        if (ret == 0) {
            this.activity.resfrag.isDeleted = true;
            this.activity.finish();
        } else if (ret == 1) {
            ToastUtils.showLong(R.string.resfrag_notexist_tip);
        }
    }
}
