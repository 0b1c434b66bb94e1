/*
 * Closes the bean's confirmation dialog and then resumes inline playback through resumePlayback.
 */
package com.bririrex.app.ui.video;

import android.view.View;

class ResumeConfirmListener
        implements View.OnClickListener {
    final VideoOperateBean bean;

    ResumeConfirmListener(VideoOperateBean bean) {
        this.bean = bean;
    }

    public void onClick(View view) {
        this.bean.confirmDialog.dismiss();
        this.bean.resumePlayback();
    }
}
