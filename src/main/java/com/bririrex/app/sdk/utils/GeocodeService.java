/*
 * Asks the cloud location/geo endpoint which address lies at a coordinate, with the user's session
 * cookie, and maps the JSON reply to a LocationInfo.
 */
package com.bririrex.app.sdk.utils;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.i.location.LocationInfo;
import com.bririrex.app.sdk.bz.map.model.GeoPoint;
import com.bririrex.app.sdk.bz.usermgr.UserApiUrls;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;

/**
 * 逆地理编码：由云端（location/geo）查询坐标所在的地址
 */
public class GeocodeService {
    static final String TAG = "GeocodeService";

    /**
     * 查询失败或坐标无效时返回null，会阻塞调用线程
     */
    public static LocationInfo reverseGeocode(GeoPoint point) {
        if (point == null || !point.isValid()) {
            return null;
        }
        // The coordinates and GPS type are appended as raw query values; the endpoint URL is
        // expected to carry no query of its own.
        String url = UserApiUrls.locationGeoUrl + "?latitude=" + point.latitude + "&longitude=" + point.longitude
                + "&gpsType=" + point.gpsType;
        try {
            MonitoredHttpRequest request = MonitoredHttpRequest.get(url);
            request.contentType("application/json");
            request.header("Cookie", SdkManager.getInstance().userManager.cookie);
            int rsp = request.code();
            String rbody = request.body();
            Logger.info(TAG, String.format("url:%s|rsp:%s|rbody:%s", url, rsp, rbody));
            // A non-200 reply is logged above and then yields null without being parsed.
            if (rsp != 200) {
                return null;
            }
            LocationInfo info = JsonUtils.getObjectMapper().readValue(rbody, LocationInfo.class);
            // The coordinates are overwritten with the request's own values, so the caller gets
            // back exactly the point it asked about.
            info.latitude = point.latitude;
            info.longitude = point.longitude;
            info.gpsType = point.gpsType;
            return info;
        } catch (Exception e) {
            Logger.error(TAG, "url:" + url, e);
            return null;
        }
    }
}
