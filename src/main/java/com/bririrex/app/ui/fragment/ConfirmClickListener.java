/*
 * Click handler for a confirm dialog that grants a user access to a device. It stores a local
 * option entry for the user and device, saves the user's authority for the device through the
 * fragment's vod service, shows a confirmation toast, closes the dialog and lets the fragment
 * recompute its empty-state views.
 */
package com.bririrex.app.ui.fragment;

import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.DevUserAuthorityModel;
import com.bririrex.app.sdk.bz.vod.model.LocalSaveUserOptBean;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.ConfirmCancelDialog;

class ConfirmClickListener implements View.OnClickListener {

    final CamerasFragment fragment;
    final User user;
    final DeviceInfo device;
    final ConfirmCancelDialog dialog;

    ConfirmClickListener(CamerasFragment f, User u, DeviceInfo d, ConfirmCancelDialog dlg) {
        this.fragment = f;
        this.user = u;
        this.device = d;
        this.dialog = dlg;
    }

    @Override
    public void onClick(View v) {
        // The bean pairs the user's server id with the device uuid; it is logged and stored
        // locally before the server-side authority is saved.
        LocalSaveUserOptBean bean = new LocalSaveUserOptBean(user.serverUserId, device.uuid, 1, false);
        Logger.error("CamerasFragment", " setConfirmListener localSaveUserOptBean:" + bean.toString());
        SdkManager.getInstance().vodManager.insertLocalSaveOptBean(bean);
        DevUserAuthorityModel authModel = new DevUserAuthorityModel(device.uuid, user.serverUserId, user.nickName);
        fragment.vodService.saveDevUserAuthority(authModel);
        ToastUtils.show(R.string.sharing_cloud_device_authorized);
        dialog.dismiss();
        // Runs after the dialog is gone, so the fragment's empty views reflect the new grant.
        fragment.updateEmptyViews();
    }
}
