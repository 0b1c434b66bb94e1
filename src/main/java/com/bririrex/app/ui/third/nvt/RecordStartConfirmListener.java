/*
 * Confirm handler of the record-start dialog. It runs action 13 with 1 to start, or 0 if already
 * recording, then closes the dialog. The value is boxed as an Integer because ParamSetTask casts
 * it.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.ui.widget.dialog.BaseDialog;

class RecordStartConfirmListener implements View.OnClickListener {
    final NvtLiveMediaController controller;
    final BaseDialog dialog;

    RecordStartConfirmListener(NvtLiveMediaController controller,
            BaseDialog baseDialog) {
        this.controller= controller;
        this.dialog= baseDialog;
    }

    public void onClick(View v) {
        this.controller.runParamTask(13, 0, Integer.valueOf(this.controller.item.recordState.recording ? 0 : 1));
        this.dialog.dismiss();
    }
}
