/*
 * Receives the outcome of the share request sent by ShareRequestTask. A timeout, an error or a
 * "rejuct" reply each post a UI runnable that reports failure. Any other reply plays the device at
 * once when an RTMP URL is known, or starts polling for one.
 */
package com.bririrex.app.ui.handlerview;

import com.bririrex.app.sdk.bz.vod.service.RequestCallback;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.NamedTimer;
import com.bririrex.app.sdk.utils.StringUtils;

/**
 * 共享请求回调
 */
class ShareRequestCallback implements RequestCallback {

    final ShareRequestTask parent;

    ShareRequestCallback(ShareRequestTask parent) {
        this.parent = parent;
    }

    @Override
    public void onTimeOut() {
        Logger.verbose("OnRoadNearbyHandlerView", "timeOut");
        parent.parent.parent.owner.postTask(new TimeOutUiRunnable(this));
    }

    @Override
    public void onError() {
        Logger.verbose("OnRoadNearbyHandlerView", "onError");
        parent.parent.parent.owner.postTask(new ErrorUiRunnable(this));
    }

    @Override
    public void onResponse(String resp) {
        Logger.verbose("OnRoadNearbyHandlerView", "onResponse resp = " + resp);
        // The reply must match "rejuct" exactly; any other text, including null, counts as
        // acceptance.
        if ("rejuct".equals(resp)) {
            // 摄像机拒绝请求
            parent.parent.parent.owner.postTask(new RejectUiRunnable(this));
        } else {
            if (StringUtils.isEmpty(parent.parent.parent.vodDevice.rtmpUrl)) {
                NamedTimer rtmpUrlTimer = new NamedTimer("get_rtmp_url");
                RtmpUrlPollTask task = new RtmpUrlPollTask(this, rtmpUrlTimer);
                // The first poll runs after 3000 ms and then every 3000 ms until RtmpUrlPollTask
                // cancels the timer.
                rtmpUrlTimer.schedule(task, 3000L, 3000L);
            } else {
                parent.parent.parent.owner.postTask(new ResumePlayRunnable(this));
            }
        }
    }

}
