/*
 * Posts each model and its version to the version-check URL as JSON and returns the server's
 * answer in a ValueHolder. On HTTP 200 the holder carries the body with 0; on any other status, or
 * any exception inside the try, it carries null with -1. The method is synchronized, so one
 * instance sends only one report at a time.
 */
package com.bririrex.app.sdk.bz.update.dao;

import com.bririrex.app.sdk.update.model.UpdateInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 更新数据接口
 */
public class UpdateInfoReporter {

    /**
     * 上报各型号的当前版本至服务器，返回服务器的响应内容
     */
    public synchronized ValueHolder<String> reportUpdates(List<UpdateInfo> models) {

        ValueHolder<String> holder = null;
        MonitoredHttpRequest request = MonitoredHttpRequest.post((CharSequence) UserApiUrls.versionCheckUrl);
        request.contentType("application/json");
        try {
            JSONObject param = new JSONObject();
            JSONArray array = new JSONArray();
            // The body looks like {"data":[{"model":"A","version":"1.0"}]}. An empty list sends an
            // empty data array, and a null list throws inside the try and yields -1.
            for (UpdateInfo updateInfo : models) {
                JSONObject obj = new JSONObject();
                obj.put("model", updateInfo.model);
                obj.put("version", updateInfo.version);
                array.put(obj);
            }
            param.put("data", array);
            request.send((CharSequence) param.toString());
            int rsp = request.code();
            String rbody = request.body();
            Logger.info("UpdateNao",
                    String.format("url:%s|param:%s|rsp:%s", UserApiUrls.versionCheckUrl, param.toString(), rbody + rsp));
            if (rsp == 200) {
                holder = new ValueHolder<String>(rbody, 0);
            }
            else {
                holder = new ValueHolder<String>(null, -1);
            }
        }catch (Exception e) {
            Logger.error("UpdateNao", e.getMessage());
            holder = new ValueHolder<String>(null, -1);
        }
        // Every path through the try or the catch sets holder, so a normal return is never null.
        return holder;
    }
}
