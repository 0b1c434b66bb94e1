/*
 * Handles a tap on the fragment's format item and asks for confirmation only while the device is
 * recording.
 */
package com.bririrex.app.ui.third.nvt;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.widget.dialog.BaseDialog;
import com.bririrex.app.ui.widget.dialog.DialogButtonStyle;

/**
 * 监听点击格式化
 */
class FormatSdcardClickListener implements android.view.View.OnClickListener {

    final NvtSettingDeviceAdvancedFragment owner;

    FormatSdcardClickListener(NvtSettingDeviceAdvancedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // While recording, a cancelable two-button dialog asks first and its confirm runs
        // ConfirmFormatClickListener with the tapped view; otherwise the tap goes straight to
        // onSettingItemClicked.
        if (owner.device.recordState.recording) {
            BaseDialog sdDialog = new BaseDialog(owner.getActivity(), "format_sdcard_dlg");
            sdDialog.setButtonStyle(DialogButtonStyle.TWO_BUTTON_VIEW);
            sdDialog.setMessage(owner.getString(R.string.dlg_confirm_formatsd));
            sdDialog.cancelable = true;
            sdDialog.setConfirmListener(new ConfirmFormatClickListener(this, sdDialog, v));
            sdDialog.show();
        } else {
            owner.onSettingItemClicked(v);
        }
    }
}
