/*
 * Gates the format action. When login is required, it blocks devices the user does not own, then
 * opens the format dialog only if the storage is not yet formatted.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.ui.helper.ToastUtils;

class StorageActionClickListener implements View.OnClickListener {
    final SettingDeviceStorageNewFrament fragment;
    StorageActionClickListener(SettingDeviceStorageNewFrament SettingDeviceStorageNewFrament) {
        this.fragment = SettingDeviceStorageNewFrament;
    }

    @Override
    public void onClick(View v) {
        //检查登录状态
        if(SdkConfig.isLoginRequired()) {
            // Not owned and not bound: ask the user to log in.
            if (!fragment.deviceInfo.isOwnedByUser() && !fragment.deviceInfo.isBound) {
                ToastUtils.show(R.string.user_please_login);
                return;

            }
            //如果不是登录用户，检查绑定
            if (!fragment.deviceInfo.isOwnedByUser() && fragment.deviceInfo.isBound) {
                ToastUtils.show(R.string.toast_dev_unbind2);
                return;
            }
        }
        //检查状态,未格式化则进行，一次格式化
        if(!fragment.storageInfo.isFormatted){
            fragment.showFormatDialog();
        }else{
            //已格式化则提示
            ToastUtils.show(R.string.set_format_success);
        }
    }
}
