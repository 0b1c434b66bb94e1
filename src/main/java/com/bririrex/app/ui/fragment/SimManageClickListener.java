/*
 * Handles taps on MineFragment's SIM device rows: a logged-out user gets a toast and the login
 * screen, a logged-in user opens SimManageActivity for the tapped device, named by its uuid and
 * bssid.
 */
package com.bririrex.app.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.device.model.DeviceInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.activity.SimManageActivity;
import com.bririrex.app.ui.helper.ToastUtils;

class SimManageClickListener implements View.OnClickListener {
    final MineFragment fragment;

    SimManageClickListener(MineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Only preview_child_item views are handled; any other id does nothing.
        switch (v.getId()) {
        case R.id.preview_child_item:
            User user = SdkManager.getInstance().userManager.getCurrentUser();
            // A missing user and a user with isLogon false both count as logged out.
            if (user == null || !user.isLogon) {
                ToastUtils.showLong(R.string.user_unlogin);
                Intent intent = new Intent(fragment.activity, LogonActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                fragment.activity.startActivity(intent);
            } else {
                // The device comes from the container's tag, set in
                // JourneyGroupAdapter.getChildView.
                DeviceInfo device = (DeviceInfo) v.getTag();
                Intent intent = new Intent(fragment.getActivity(), SimManageActivity.class);
                intent.putExtra("extra_uuid", device.uuid);
                intent.putExtra("extra_bssid", device.bssid);
                fragment.startActivity(intent);
            }
            break;
        }
    }
}
