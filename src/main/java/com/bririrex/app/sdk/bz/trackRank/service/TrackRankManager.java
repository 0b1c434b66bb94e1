/*
 * Fetches the current user's and friends' track rankings with one blocking GET that sends the
 * login cookie, and logs the status and body of each reply. A 200 reply is parsed with Jackson and
 * stamped with the local time. Any other status is passed to ErrorHandler, and that case and every
 * exception return null, so callers must check for null.
 */
package com.bririrex.app.sdk.bz.trackRank.service;

import android.content.Context;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.trackRank.model.AllTrackRank;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.manager.BaseManager;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

/**
 * 轨迹排行：当前用户和好友的评分、里程、时长排行（track/rank）
 */
public class TrackRankManager extends BaseManager {
    static final String TAG = "TrackRankManager";

    public TrackRankManager(Context context) {
        super(context);
    }

    /**
     * 查询三种排行，createTime 记为查询时间；失败时返回null
     */
    public AllTrackRank queryAllTrackRank() {
        String url = UserApiUrls.trackRankUrl;
        try {
            MonitoredHttpRequest request = MonitoredHttpRequest.get(url);
            request.contentType("application/json");
            request.header("Cookie", SdkManager.getInstance().userManager.cookie);
            int rsp = request.code();
            String rbody = request.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", url, rsp, rbody));
            if (rsp != 200) {
                // The error body goes to ErrorHandler, yet the caller still only sees null.
                ErrorHandler.parseError(rbody);
                return null;
            }
            // A body that does not parse throws, which the catch below turns into null.
            AllTrackRank rank = JsonUtils.getObjectMapper().readValue(rbody, AllTrackRank.class);
            // Stamped with the phone's clock at the moment of the reply, not a server time.
            rank.createTime = System.currentTimeMillis();
            return rank;
        } catch (Exception e) {
            Logger.error(TAG, "url:" + url, e);
            return null;
        }
    }
}
