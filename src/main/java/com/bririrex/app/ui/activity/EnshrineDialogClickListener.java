/*
 * Toggles the favourite state of the shown resfrag when the dialog button with id 1 is pressed,
 * then records the new state in enshrineByMe and shows a matching toast; other buttons are
 * ignored.
 */
package com.bririrex.app.ui.activity;

import android.content.DialogInterface;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 收藏/取消收藏对话框点击处理
 */
class EnshrineDialogClickListener implements DialogInterface.OnClickListener {

    final TraceDetailActivity activity;

    EnshrineDialogClickListener(TraceDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 1:
                this.activity.trackManager.setEnshrine(this.activity.resfrag, !this.activity.resfrag.isEnshrine());
                // The state is read again after setEnshrine, so the flag and the toast follow
                // whatever state the call left, not the value that was requested.
                if (this.activity.resfrag.isEnshrine()) {
                    this.activity.resfrag.enshrineByMe = true;
                    ToastUtils.show(R.string.qa_enshrine_ok_tip);
                    return;
                } else {
                    this.activity.resfrag.enshrineByMe = false;
                    ToastUtils.show(R.string.qa_unenshrine_ok_tip);
                    return;
                }
            default:
                return;
        }
    }
}
