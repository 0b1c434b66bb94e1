/*
 * Loads three lookup tables for user grades: experience levels, experience rules and level
 * privileges. Each is fetched with one GET that carries the JSON content type and the session
 * cookie. No parameters are built and nothing is sent; each method reads the status and body
 * directly, logs them, and maps a 200 reply through JsonUtils into a list. Codes match the other
 * request classes (0, -3 after ErrorHandler.parseError, -1 on exception), but on failure the value
 * is an empty list rather than null, so callers can iterate the result without a null check.
 */
package com.bririrex.app.sdk.bz.usermgr.model.db;

import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.grade.ExpLevel;
import com.bririrex.app.sdk.bz.usermgr.model.grade.PrivilegeInfo;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 用户等级相关接口请求
 *
 */
public class GradeNao extends BaseCloudApi {

    private static final String TAG = "GradeNao";
    /**
     * 加载经验等级表
     *
     * @return
     */
    public ValueHolder<List<ExpLevel>> queryAllLevel() {
        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.gradeExperienceRankUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<ExpLevel>> result;
        try {
            // No send call comes first, so the status is read straight from the GET request and
            // the log line below has no param field.
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.gradeExperienceRankUrl, rsp, rbody));
            if (rsp == 200) {
                // A 200 reply is mapped to an ArrayList of ExpLevel with the inherited omapper,
                // and any mapping exception lands in the catch as -1.
                List<ExpLevel> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, ExpLevel.class);
                result = new ValueHolder<List<ExpLevel>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                // The typed emptyList() here and the raw EMPTY_LIST elsewhere are the same
                // immutable empty list, so callers must not add to a failed result.
                result = new ValueHolder<List<ExpLevel>>(Collections.<ExpLevel>emptyList(), -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<ExpLevel>>(Collections.EMPTY_LIST, -1);
        }

        return result;
    }

    /**
     * 加载经验增减规则表
     *
     * @return
     */
    public ValueHolder<List<AddRule>> queryAllExpRule() {
        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.gradeRulesUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<AddRule>> result;
        try {
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.gradeRulesUrl, rsp, rbody));
            if (rsp == 200) {
                // Same shape as queryAllLevel but mapped to AddRule, the type
                // TaskNao.queryAllTaskRule reads from a per-id URL.
                List<AddRule> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, AddRule.class);
                result = new ValueHolder<List<AddRule>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<AddRule>>(Collections.EMPTY_LIST, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<AddRule>>(Collections.EMPTY_LIST, -1);
        }

        return result;
    }

    /**
     * 获取等级特权列表
     *
     * @return
     */
    public ValueHolder<List<PrivilegeInfo>> queryAllPrivilege() {
        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.gradePrivilegeUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<PrivilegeInfo>> result;
        try {
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.gradePrivilegeUrl, rsp, rbody));
            if (rsp == 200) {
                // Privilege entries are mapped the same way, and both failure paths again return
                // an empty list instead of null.
                List<PrivilegeInfo> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, PrivilegeInfo.class);
                result = new ValueHolder<List<PrivilegeInfo>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<PrivilegeInfo>>(Collections.EMPTY_LIST, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<PrivilegeInfo>>(Collections.EMPTY_LIST, -1);
        }

        return result;
    }
}
