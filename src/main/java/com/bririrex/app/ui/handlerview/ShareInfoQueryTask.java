/*
 * First step of the live-view flow started by LiveBroadcastClickListener. In the background it
 * logs in to the cloud when needed, waits for the cloud to come online and fetches the device's
 * share info. On the UI thread it picks the next step: send a share request through
 * ShareRequestTask, report an error, refuse when the share list is full, fetch the RTMP URL
 * through RtmpUrlFetchTask, or play at once.
 */
package com.bririrex.app.ui.handlerview;

import android.os.AsyncTask;
import android.view.View;

import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.bz.vod.model.VodDevShareInfo;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.ThreadUtils;
import com.bririrex.app.ui.helper.ToastUtils;

/**
 * 查询共享信息
 */
class ShareInfoQueryTask extends AsyncTask<Object, Object, VodDevShareInfo> {

    final LiveBroadcastClickListener parent;
    final User user;

    ShareInfoQueryTask(LiveBroadcastClickListener parent, User user){
        this.parent = parent;
        this.user = user;
    }

    @Override
    protected VodDevShareInfo doInBackground(Object... params) {
        Logger.verbose("OnRoadNearbyHandlerView", "querySharedInfoByCid");
        // Login runs only when user.isRegisterTopvdn() is false and queryAccountStatus returns 0.
        if (!user.isRegisterTopvdn() && SdkManager.getInstance().vodManager.queryAccountStatus() == 0) {
            SdkManager.getInstance().vodManager.loginCloud(user.cloudName, user.cloudPassword);
            // The login ends on the cloud SDK's thread; the online check after this task waits for
            // it here.
            for (int i = 0; i < 40 && !SdkManager.getInstance().vodManager.isCloudOnline(); ++i) {
                // Polls up to 40 times at 500 ms, about 20 seconds at most, and stops early once
                // the cloud is online; the share info is fetched either way.
                ThreadUtils.sleep(500L);
            }
        }
        return parent.owner.vodApi.getShareInfo(parent.vodDevice);
    }

    @Override
    protected void onPostExecute(VodDevShareInfo shareInfo) {
        // A null result keeps the device's earlier shareInfo, so the checks below use that older
        // value.
        if (shareInfo != null) parent.vodDevice.shareInfo = shareInfo;
        else Logger.error("OnRoadNearbyHandlerView", "querySharedInfoByCid return null");
        parent.owner.setMapActive(parent.vodDevice.isSharing());
        Logger.debug("OnRoadNearbyHandlerView", "vodDevice.isSharing():" + parent.vodDevice.isSharing());
        if (!parent.vodDevice.isSharing()) {// 不在共享中
            // Without a cloud connection no share request is sent and the UI goes back to the
            // device button.
            if (!SdkManager.getInstance().vodManager.isCloudOnline()) {
                ToastUtils.show(R.string.ugc_device_display_err);
                parent.owner.deviceActionText.setVisibility(View.GONE);
                parent.owner.deviceButton.setVisibility(View.VISIBLE);
            } else {
                ShareRequestTask shareTask = new ShareRequestTask(this);
                TaskExecutor.execute(shareTask);
            }
        }
        else {
            Logger.debug("OnRoadNearbyHandlerView", "vodDevice.shareInfo.getShareUserList().size():" + parent.vodDevice.shareInfo.getShareUserList().size());
            // Ten or more share users block viewing; e.g. 10 entries show the limit toast and
            // relabel the button, while 9 go on to the URL or play step.
            if (parent.vodDevice.shareInfo.getShareUserList().size() >= 10) {
                ToastUtils.show(R.string.ugc_video_limitexceed);
                parent.owner.deviceActionText.setVisibility(View.GONE);
                parent.owner.deviceButton.setText(R.string.ugc_device_view);
                parent.owner.deviceButton.setVisibility(View.VISIBLE);
            } else {
                Logger.debug("OnRoadNearbyHandlerView", "vodDevice.rtmpUrl:" + parent.vodDevice.rtmpUrl);
                if (StringUtils.isEmpty(parent.vodDevice.rtmpUrl)) {
                    RtmpUrlFetchTask rtmpUrlTask = new RtmpUrlFetchTask(this);
                    TaskExecutor.execute(rtmpUrlTask);
                } else {
                    Logger.verbose("OnRoadNearbyHandlerView", "---1-----startVodPlayerActivity(vodDevice)---");
                    parent.owner.playDevice(parent.vodDevice);
                }
            }
        }
    }

}
