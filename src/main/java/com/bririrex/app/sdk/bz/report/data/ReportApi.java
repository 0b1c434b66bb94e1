/*
 * Calls the cloud's traffic-report endpoints for rules, report locations, single events and a
 * device's car type and one-key report switch. Every call goes through request, which sends JSON
 * with the session cookie, logs the exchange and turns a non-200 reply into an SdkException
 * carrying the server's error code, or -1 when the request itself failed. The public methods
 * report failure in different ways: the two list lookups return null, queryEventLocations throws,
 * the ValueHolder queries carry the code beside a default value, and the save methods return 0 or
 * the code.
 */
package com.bririrex.app.sdk.bz.report.data;

import com.bririrex.app.sdk.bz.report.model.TrafficEvent;
import com.bririrex.app.sdk.bz.report.model.TrafficRule;
import com.bririrex.app.sdk.bz.report.model.VTraEventLocation;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.bz.usermgr.ValueHolder;
import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 交通违法举报接口：罚则（traffic/wfrule）、地图范围内的举报点（traffic/gps）、举报事件（traffic/evt）、
 * 设备的罚则类型（traffic/autoswitch）
 */
public class ReportApi extends BaseCloudApi {
    static final String TAG = "ReportApi";

    /**
     * GET calls pass a null body, so nothing is sent and only code() and body() run; POST calls
     * send the serialized body first. The reply is read inside the try, so a failure at any step
     * becomes SdkException(-1) and the info log line is skipped.
     */
    private String request(MonitoredHttpRequest request, String url, String body) throws SdkException {
        int rsp;
        String rbody;
        try {
            request.contentType("application/json");
            request.header("Cookie", getCookie());
            if (body != null) {
                request.send(body);
            }
            rsp = request.code();
            rbody = request.body();
        } catch (Exception e) {
            Logger.error(TAG, "url:" + url, e);
            throw new SdkException(-1);
        }
        Logger.info(TAG, String.format("url:%s|param:%s|rsp:%s|rbody:%s", url, body, rsp, rbody));
        // Only 200 counts as success; any other code, other 2xx codes included, is parsed from the
        // reply body by ErrorHandler.
        if (rsp != 200) {
            throw new SdkException(ErrorHandler.parseError(rbody));
        }
        return rbody;
    }

    /**
     * 某类罚则，类型加4096时带罚则的地点；失败时返回null
     */
    public List<TrafficRule> queryTrafficRules(int type) {
        String url = String.format(UserApiUrls.trafficWfruleUrl, type);
        try {
            // Network failures, error replies and bad JSON all end in the same null with only a
            // warning logged, so the caller never sees the error code.
            return JsonUtils.fromJson(omapper, request(MonitoredHttpRequest.get(url), url, null), ArrayList.class, TrafficRule.class);
        } catch (Exception e) {
            Logger.warn(TAG, "queryTrafficRules " + e);
            return null;
        }
    }

    /**
     * 交警的路段名称（"路名---路段"），用于举报地点；失败时返回null
     */
    public List<String> queryTrafficAddresses(double lat, double lng, int gpsType) {
        // Coordinates are appended as Java's default double text; for example 31.2, 121.5 and
        // gpsType 1 give ?latitude=31.2&longitude=121.5&gpsType=1.
        String url = UserApiUrls.trafficAddrUrl + "?latitude=" + lat + "&longitude=" + lng + "&gpsType=" + gpsType;
        try {
            return JsonUtils.fromJson(omapper, request(MonitoredHttpRequest.get(url), url, null), ArrayList.class, String.class);
        } catch (Exception e) {
            Logger.warn(TAG, "queryTrafficAddresses " + e);
            return null;
        }
    }

    /**
     * 两个点围成的范围内、该罚则的举报点
     */
    public List<VTraEventLocation> queryEventLocations(double lat1, double lng1, double lat2, double lng2, int ruleId)
            throws SdkException {
        // LinkedHashMap keeps insertion order, so the JSON lists the first corner, then the
        // second, then ruleId.
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("latitude_start", lat1);
        body.put("longitude_start", lng1);
        body.put("latitude_end", lat2);
        body.put("longitude_end", lng2);
        body.put("ruleId", ruleId);
        try {
            String rbody = request(MonitoredHttpRequest.post(UserApiUrls.trafficGpsUrl), UserApiUrls.trafficGpsUrl,
                    omapper.writeValueAsString(body));
            return JsonUtils.fromJson(omapper, rbody, ArrayList.class, VTraEventLocation.class);
        } catch (SdkException e) {
            throw e;
        } catch (Exception e) {
            Logger.error(TAG, "queryEventLocations", e);
            throw new SdkException(-1);
        }
    }

    public ValueHolder<TrafficEvent> queryTrafficEvent(Long id) {
        String url = String.format(UserApiUrls.trafficEvtUrl, id);
        try {
            // On an error reply the holder has a null event and the server's code; on any other
            // failure, a null event and -1.
            return new ValueHolder<TrafficEvent>(omapper.readValue(request(MonitoredHttpRequest.get(url), url, null), TrafficEvent.class));
        } catch (SdkException e) {
            return new ValueHolder<TrafficEvent>(null, e.getErrorCode());
        } catch (Exception e) {
            Logger.error(TAG, "queryTrafficEvent", e);
            return new ValueHolder<TrafficEvent>(null, -1);
        }
    }

    /**
     * 设备的罚则类型
     */
    public ValueHolder<Integer> queryCarType(String deviceId) {
        String url = String.format(UserApiUrls.trafficAutoswitchByIdUrl, deviceId);
        try {
            String rbody = request(MonitoredHttpRequest.get(url), url, null);
            // path() and asInt() give 0 when carType is missing or not a number, so such a reply
            // reads as car type 0, the same value the failure branches hold.
            return new ValueHolder<Integer>(omapper.readTree(rbody).path("carType").asInt());
        } catch (SdkException e) {
            return new ValueHolder<Integer>(0, e.getErrorCode());
        } catch (Exception e) {
            Logger.error(TAG, "queryCarType", e);
            return new ValueHolder<Integer>(0, -1);
        }
    }

    /**
     * 设备的一键举报开关（DeviceInfo.AUTO_REPORT_ON/OFF）
     */
    public ValueHolder<Integer> queryAutoReport(String deviceId) {
        String url = String.format(UserApiUrls.trafficAutoswitchByIdUrl, deviceId);
        try {
            String rbody = request(MonitoredHttpRequest.get(url), url, null);
            // Uses the same url as queryCarType and reads autoReport from the reply, so each of
            // the two values costs its own request.
            return new ValueHolder<Integer>(omapper.readTree(rbody).path("autoReport").asInt());
        } catch (SdkException e) {
            return new ValueHolder<Integer>(0, e.getErrorCode());
        } catch (Exception e) {
            Logger.error(TAG, "queryAutoReport", e);
            return new ValueHolder<Integer>(0, -1);
        }
    }

    /**
     * Returns 0 on success, the server's code on an error reply, or -1 when the body could not be
     * written or the request failed.
     */
    public int saveCarType(String deviceId, int carType) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("deviceId", deviceId);
        body.put("carType", carType);
        try {
            request(MonitoredHttpRequest.post(UserApiUrls.trafficAutoswitchUrl), UserApiUrls.trafficAutoswitchUrl,
                    omapper.writeValueAsString(body));
            return 0;
        } catch (SdkException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            Logger.error(TAG, "saveCarType", e);
            return -1;
        }
    }

    /**
     * 设备的一键举报开关（DeviceInfo.AUTO_REPORT_ON/OFF）
     */
    public int saveAutoReport(String deviceId, int autoReport) {
        // Posts to the same url as saveCarType, with autoReport in place of carType; the return
        // codes are the same.
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("deviceId", deviceId);
        body.put("autoReport", autoReport);
        try {
            request(MonitoredHttpRequest.post(UserApiUrls.trafficAutoswitchUrl), UserApiUrls.trafficAutoswitchUrl,
                    omapper.writeValueAsString(body));
            return 0;
        } catch (SdkException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            Logger.error(TAG, "saveAutoReport", e);
            return -1;
        }
    }
}
