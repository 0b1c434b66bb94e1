/*
 * Fetches the points leaderboard by HTTP GET with the session cookie from BaseCloudApi and maps
 * the JSON reply to Points objects. Transport errors, non-200 replies and unparsable bodies all
 * surface as SdkException.
 */
package com.bririrex.app.sdk.bz.usermgr.model.db;

import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.account.Points;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分排行接口请求
 *
 */
public class UserPointNao extends BaseCloudApi {

    private static final String TAG = "UserPointNao";

    /**
     * 积分排行前 top 名，每项带用户信息
     *
     * @param top  条数
     * @param type 1：总积分排行 2：本周积分排行
     * @return
     * @throws SdkException 请求失败
     */
    public List<Points> queryTopPoint(int top, int type) throws SdkException {
        // type 1 picks the total-points URL and any other value the current-week one;
        // String.format puts top into the chosen URL.
        String url = String.format(type == 1 ? UserApiUrls.pointTopTotalUrl : UserApiUrls.pointTopCurWeekUrl, top);
        MonitoredHttpRequest request = MonitoredHttpRequest.get(url);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        int rsp;
        String rbody;
        try {
            // Both calls sit inside the try, so network failures become SdkException with code -1.
            rsp = request.code();
            rbody = request.body();
        } catch (Exception e) {
            Logger.error(TAG, e);
            throw new SdkException(-1, e.getMessage());
        }
        Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", url, rsp, rbody));
        if (rsp != 200) {
            // Any status other than 200 throws with the error code ErrorHandler derives from the
            // body and the raw body as the message.
            throw new SdkException(ErrorHandler.parseError(rbody), rbody);
        }
        try {
            return JsonUtils.fromJson(omapper, rbody, ArrayList.class, Points.class);
        } catch (Exception e) {
            Logger.error(TAG, e);
            throw new SdkException(-1, e.getMessage());
        }
    }
}
