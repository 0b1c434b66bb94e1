/*
 * Confirm handler for the format dialog of FormatSdcardClickListener that dismisses the dialog and
 * runs FormatSdcardTask, which reaches the fragment through parentListener and hands the tapped
 * view back on success.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.widget.dialog.BaseDialog;

/**
 * 监听确认格式化
 */
class ConfirmFormatClickListener implements android.view.View.OnClickListener {

    final FormatSdcardClickListener parentListener;
    final BaseDialog dialog;
    /**
     * The view originally tapped, kept for the fragment's onSettingItemClicked.
     */
    final View view;

    ConfirmFormatClickListener(FormatSdcardClickListener parentListener, BaseDialog dialog, View view) {
        this.parentListener = parentListener;
        this.dialog = dialog;
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        TaskExecutor.execute(new FormatSdcardTask(this));
    }
}
