package com.bririrex.app.ui.video;

import android.view.View;

/**
 * Cancel listener of the resume confirmation dialog: it closes the dialog and then calls
 * resumePlayback.
 */
class ResumeConfirmListener
        implements View.OnClickListener {
    final VideoOperateBean bean;

    ResumeConfirmListener(VideoOperateBean paramVideoOperateBean) {
        this.bean = paramVideoOperateBean;
    }

    public void onClick(View paramView) {
        this.bean.confirmDialog.dismiss();
        this.bean.resumePlayback();
    }
}
