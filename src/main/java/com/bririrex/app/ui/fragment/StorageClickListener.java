/*
 * Handles a click on the storage screen. While storageInfo reports formatting in progress it shows
 * a wait toast; otherwise it asks the fragment to show the format dialog.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.ui.helper.ToastUtils;

class StorageClickListener implements View.OnClickListener {
    final SettingDeviceStorageFragment fragment;

    StorageClickListener(SettingDeviceStorageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (this.fragment.storageInfo.formatting) {
            ToastUtils.show(R.string.please_wait_label);
        } else {
            this.fragment.showFormatDialog();
        }
    }
}
