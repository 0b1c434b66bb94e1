/*
 * Fetches one page of suggested subtitles with a GET that carries the session cookie, and gives
 * null for any failure instead of an error code.
 */
package com.bririrex.app.sdk.bz.paiyouq.manager;

import com.bririrex.app.sdk.bz.paiyouq.model.ImgSubtitles;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐字幕查询
 */
public class SubtitleManager extends BaseCloudApi {
    private static final String TAG = "SubtitleManager";

    /**
     * One page of the suggested subtitles, pageNo counted from 1; null when the request failed.
     */
    public List<ImgSubtitles> queryPage(int pageNo, int pageSize) {
        String url = UserApiUrls.subtitlesListUrl + "?page_num=" + pageNo + "&page_size=" + pageSize;
        try {
            MonitoredHttpRequest request = MonitoredHttpRequest.get(url);
            request.header("Cookie", getCookie());
            int rsp = request.code();
            String rbody = request.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", url, rsp, rbody));
            // A status other than 200, a thrown network error and a body that fails to parse all
            // give null, so the caller cannot tell them apart.
            if (rsp != 200) {
                return null;
            }
            return JsonUtils.fromJson(omapper, rbody, ArrayList.class, ImgSubtitles.class);
        } catch (Exception e) {
            Logger.error(TAG, "url:" + url, e);
            return null;
        }
    }
}
