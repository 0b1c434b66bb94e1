/*
 * Reads and edits the user's cars and their traffic violations on the cloud, plus the province and
 * city lists used to pick where violations are looked up. Every call goes through request, which
 * sends JSON with the session cookie and turns a non-200 reply into an SdkException with the
 * server's code. queryList wraps request for the GET lookups and reduces any failure to null,
 * while the car edits hand back the code.
 */
package com.bririrex.app.sdk.bz.report.data;

import com.bririrex.app.sdk.bz.paiyouq.model.CarInfo;
import com.bririrex.app.sdk.bz.report.model.ReportCarInfo;
import com.bririrex.app.sdk.bz.report.model.ReportCity;
import com.bririrex.app.sdk.bz.report.model.ReportProvince;
import com.bririrex.app.sdk.bz.report.model.ViolationInfo;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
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
 * 云端的车辆与违章数据（traffic/car、province、city、detail、record）。
 * 查询失败时返回null，增删返回0或服务器的错误码（无回复时为-1）。
 */
public class ReportStore extends BaseCloudApi {
    static final String TAG = "ReportStore";

    @Override
    public String getCookie() {
        return super.getCookie();
    }

    /**
     * Same steps as in ReportApi: a null body sends nothing, any exception while talking to the
     * server becomes SdkException(-1), and only status 200 returns the body.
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
        if (rsp != 200) {
            throw new SdkException(ErrorHandler.parseError(rbody));
        }
        return rbody;
    }

    /**
     * Parses the reply as a JSON array of type; a network failure, an error reply and unparsable
     * JSON all give the same null with only a warning logged.
     */
    private <T> List<T> queryList(String url, Class<T> type) {
        try {
            String rbody = request(MonitoredHttpRequest.get(url), url, null);
            return JsonUtils.fromJson(omapper, rbody, ArrayList.class, type);
        } catch (Exception e) {
            Logger.warn(TAG, "query " + url + ": " + e);
            return null;
        }
    }

    public List<ReportProvince> queryProvinces() {
        return queryList(UserApiUrls.trafficProvinceUrl, ReportProvince.class);
    }

    public List<ReportCity> queryCities(long provinceId) {
        return queryList(UserApiUrls.trafficCityUrl + "?provinceId=" + provinceId, ReportCity.class);
    }

    public List<ReportCarInfo> queryCarInfos() {
        return queryList(UserApiUrls.trafficDetailUrl, ReportCarInfo.class);
    }

    public List<ViolationInfo> queryViolations(long carId) {
        return queryList(UserApiUrls.trafficRecordUrl + "?carId=" + carId, ViolationInfo.class);
    }

    /**
     * 从第 incIndex 条起最多 maxCount 条违章
     */
    public List<ViolationInfo> queryViolations(long carId, int incIndex, int maxCount) {
        // Paging goes in the query string; for example carId 5, incIndex 20 and maxCount 10 give
        // ?carId=5&index=20&count=10.
        return queryList(UserApiUrls.trafficRecordUrl + "?carId=" + carId + "&index=" + incIndex + "&count=" + maxCount,
                ViolationInfo.class);
    }

    /**
     * 添加或修改车辆，成功时 carInfo.id 为服务器id
     */
    public int addCarInfo(CarInfo carInfo) {
        Map<String, Object> body = new LinkedHashMap<String, Object>();
        body.put("id", carInfo.id);
        body.put("uuid", carInfo.uuid);
        body.put("type", carInfo.type);
        body.put("carType", carInfo.carType);
        body.put("plate", carInfo.plate);
        body.put("frameNum", carInfo.frameNum);
        body.put("engineNum", carInfo.engineNum);
        body.put("carSeries", carInfo.carSeries);
        // Cities go as the single string CarInfo builds, the form ReportCarInfo.getCarInfo turns
        // back into a list.
        body.put("violationCitys", carInfo.getViolationCitysString());
        try {
            String rbody = request(MonitoredHttpRequest.post(UserApiUrls.trafficCarAddUrl), UserApiUrls.trafficCarAddUrl,
                    omapper.writeValueAsString(body));
            // asLong falls back to the id already on carInfo when the reply has no usable id;
            // carInfo changes only after the request has succeeded.
            carInfo.id = omapper.readTree(rbody).path("id").asLong(carInfo.id);
            return 0;
        } catch (SdkException e) {
            return e.getErrorCode();
        } catch (Exception e) {
            Logger.error(TAG, "addCarInfo", e);
            return -1;
        }
    }

    public int deleteCarInfo(long carId) {
        String url = UserApiUrls.trafficCarDeleteUrl + "?id=" + carId;
        try {
            // No body is posted and the id travels in the query string; request reports both a
            // network failure (-1) and an error reply as SdkException, the only exception caught
            // here.
            request(MonitoredHttpRequest.post(url), url, null);
            return 0;
        } catch (SdkException e) {
            return e.getErrorCode();
        }
    }
}
