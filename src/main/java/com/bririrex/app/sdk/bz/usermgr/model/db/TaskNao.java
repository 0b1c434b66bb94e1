/*
 * Reports task completion and reads the current user's task progress and task rules. Each call
 * sends one request with the JSON content type and session cookie and logs the exchange.
 * completeTask posts a task code with a value built from a random two-digit number placed around
 * the current time in milliseconds, while the two queries are GETs without a body. All three
 * follow the 0, -3 and -1 scheme of the sibling request classes, and the queries return null
 * values on failure except when a partly filled TaskInfo is kept.
 */
package com.bririrex.app.sdk.bz.usermgr.model.db;

import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.model.grade.AddRule;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskInfo;
import com.bririrex.app.sdk.bz.usermgr.model.task.TaskProgress;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * 任务相关接口请求
 *
 */
public class TaskNao extends BaseCloudApi {

    private static final String TAG = "TaskNao";
    /**
     * 完成某项任务
     *
     * @param code 任务代码
     * @return 0：成功 其他：失败
     */
    public int completeTask(int code) {
        int result = 0;
        MonitoredHttpRequest request = MonitoredHttpRequest.post(UserApiUrls.gradeTaskFinishUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());
        // the same two-digit number wraps the timestamp on both sides
        String salt = "" + (new Random().nextInt(90) + 10);
        // nextInt(90) gives 0 to 89, so the salt is always 10 to 99 and two characters long. With
        // salt 57 and a millisecond value of 123, the result is "5712357": the timestamp sits
        // between the first and last two characters.
        String encrypt = salt + System.currentTimeMillis() + salt;
        try {
            JSONObject json = new JSONObject();
            // A fresh salt and timestamp are taken on every call, and the task code is sent as an
            // integer beside that string.
            json.put("code", code);
            json.put("encrypt", encrypt);

            request.send(json.toString());
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.gradeTaskFinishUrl, json.toString(), rsp, rbody));
            // Only the status decides the result; the body of a 200 reply is logged but never
            // inspected.
            if (rsp != 200) {
                ErrorHandler.parseError(rbody);
                result = -3;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = -1;
        }

        return result;
    }

    /**
     * 获取用户各类任务完成情况
     *
     * @return
     */
    public ValueHolder<TaskInfo> queryAllUserTask() {
        MonitoredHttpRequest request = MonitoredHttpRequest.get(UserApiUrls.gradeTaskListUrl);
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<TaskInfo> result;
        // Declared outside the try so the catch can return it. An exception before the TaskInfo is
        // created leaves it null, while one raised while filling its fields returns the partly
        // filled object with code -1.
        TaskInfo info = null;
        try {
            int rsp = request.code();
            String rbody = request.body();
            // This GET sends no body, so the log's param slot gets a blank placeholder.
            String param = "";
            Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", UserApiUrls.gradeTaskListUrl, param, rsp, rbody));
            if (rsp == 200) {
                JSONObject rjson = new JSONObject(rbody);
                info = new TaskInfo();
                // The scalar fields use optInt, so a missing or non-numeric key becomes 0 instead
                // of failing.
                info.id = rjson.optInt("id");
                info.loginDays = rjson.optInt("loginDays");
                info.userId = rjson.optInt("userId");
                info.gold = rjson.optInt("gold");
                // The two task arrays are nested in the reply; optString turns each back into JSON
                // text so JsonUtils can map it into a list of TaskProgress.
                info.normalTasks = JsonUtils.fromJson(omapper, rjson.optString("task"), ArrayList.class, TaskProgress.class);
                info.uniqueTask = JsonUtils.fromJson(omapper, rjson.optString("uniqueTask"), ArrayList.class, TaskProgress.class);
                result = new ValueHolder<TaskInfo>(info, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<TaskInfo>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<TaskInfo>(info, -1);
        }

        return result;
    }

    /**
     * 加载任务规则表
     *
     * @return
     */
    public ValueHolder<List<AddRule>> queryAllTaskRule() {
        // The rule table is fetched by formatting the literal "1" into gradeRulesByIdUrl. The
        // reply is mapped to AddRule as in GradeNao.queryAllExpRule, but failures here return a
        // null list rather than an empty one.
        MonitoredHttpRequest request = MonitoredHttpRequest.get(String.format(UserApiUrls.gradeRulesByIdUrl, "1"));
        request.contentType("application/json");
        request.header("Cookie", getCookie());

        ValueHolder<List<AddRule>> result;
        try {
            int rsp = request.code();
            String rbody = request.body();

            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", UserApiUrls.gradeRulesUrl, rsp, rbody));
            if (rsp == 200) {
                List<AddRule> list = JsonUtils.fromJson(omapper, rbody, ArrayList.class, AddRule.class);
                result = new ValueHolder<List<AddRule>>(list, 0);
            } else {
                ErrorHandler.parseError(rbody);
                result = new ValueHolder<List<AddRule>>(null, -3);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            result = new ValueHolder<List<AddRule>>(null, -1);
        }

        return result;
    }
}
