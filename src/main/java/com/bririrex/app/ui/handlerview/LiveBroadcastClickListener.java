/*
 * Handles taps on a device's live-broadcast button. For a logged-on user it swaps the button for
 * the action text, activates the map and runs ShareInfoQueryTask on TaskExecutor. Otherwise it
 * shows a long toast and opens LogonActivity.
 */
package com.bririrex.app.ui.handlerview;

import android.content.Intent;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.VodDevice;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.activity.LogonActivity;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 视频直播按钮监听
 */
class LiveBroadcastClickListener implements View.OnClickListener {
    final OnRoadNearbyHandlerView owner;
    final VodDevice vodDevice;

    LiveBroadcastClickListener(OnRoadNearbyHandlerView owner, VodDevice vodDevice) {
        this.owner = owner;
        this.vodDevice = vodDevice;
    }

    @Override
    public void onClick(View v) {
        Logger.verbose("OnRoadNearbyHandlerView", "livebroadcastBtn onClick");
        User user = SdkManager.getInstance().userManager.getCurrentUser();
        // A non-null user is not enough; its isLogon flag must also be true.
        if (user != null && user.isLogon) {// 登录云账号
            owner.deviceButton.setVisibility(View.GONE);
            owner.deviceActionText.setVisibility(View.VISIBLE);
            owner.setMapActive(true);

            // The listener itself is passed so the later tasks reach the owner view and vodDevice
            // through its fields.
            ShareInfoQueryTask queryTask = new ShareInfoQueryTask(this, user);
            TaskExecutor.execute(queryTask);
        } else {// 没有登录云账号
            ToastUtils.showLong(R.string.ugc_video_login_cloudaccount);
            Intent intent = new Intent(owner.activity, LogonActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            owner.activity.startActivity(intent);
        }
    }

}
