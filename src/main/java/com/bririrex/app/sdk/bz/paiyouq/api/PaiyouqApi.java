package com.bririrex.app.sdk.bz.paiyouq.api;

import com.bririrex.app.sdk.bz.usermgr.service.BaseCloudApi;
import com.bririrex.app.sdk.bz.usermgr.service.ErrorHandler;
import com.bririrex.app.sdk.common.exception.SdkException;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests of the story service. A reply other than 200 carries the server's error, which
 * ErrorHandler turns into the code the caller gets (196609 for a deleted story); a request that
 * gets no reply gives -1.
 */
public abstract class PaiyouqApi extends BaseCloudApi {

    /**
     * Whether the last request of any client got an answer from the server.
     */
    private static volatile boolean connected;
    private final String tag;

    PaiyouqApi(String tag) {
        this.tag = tag;
    }

    /**
     * Sends the request and returns the body of a 200 reply.
     *
     * @param body JSON sent with the request, or null
     */
    String request(MonitoredHttpRequest request, String url, String body) throws SdkException {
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
            connected = true;
        } catch (Exception e) {
            connected = false;
            Logger.error(tag, "url:" + url, e);
            throw new SdkException(-1);
        }
        Logger.info(tag, String.format("url:%s|param:%s|rsp:%s|rbody:%s", url, body, rsp, rbody));
        if (rsp != 200) {
            throw new SdkException(ErrorHandler.parseError(rbody));
        }
        return rbody;
    }

    public static boolean isConnected() {
        return connected;
    }

    String get(String url) throws SdkException {
        return request(MonitoredHttpRequest.get(url), url, null);
    }

    String post(String url, Object body) throws SdkException {
        return request(MonitoredHttpRequest.post(url), url, body == null ? null : toJson(body));
    }

    String put(String url, Object body) throws SdkException {
        return request(MonitoredHttpRequest.put(url), url, body == null ? null : toJson(body));
    }

    String delete(String url) throws SdkException {
        return request(MonitoredHttpRequest.delete(url), url, null);
    }

    /**
     * 0 when the server accepted the request, else the error code.
     */
    int code(String url, String method, Object body) {
        try {
            if ("DELETE".equals(method)) {
                delete(url);
            } else if ("PUT".equals(method)) {
                put(url, body);
            } else {
                post(url, body);
            }
            return 0;
        } catch (SdkException e) {
            return e.getErrorCode();
        }
    }

    String toJson(Object body) throws SdkException {
        if (body instanceof String) {
            return (String) body;
        }
        try {
            return omapper.writeValueAsString(body);
        } catch (Exception e) {
            Logger.error(tag, "json", e);
            throw new SdkException(-1);
        }
    }

    <T> T parse(String rbody, Class<T> type) throws SdkException {
        try {
            return omapper.readValue(rbody, type);
        } catch (Exception e) {
            Logger.error(tag, "json:" + rbody, e);
            throw new SdkException(-1);
        }
    }

    <T> List<T> parseList(String rbody, Class<T> type) throws SdkException {
        try {
            return JsonUtils.fromJson(omapper, rbody, ArrayList.class, type);
        } catch (Exception e) {
            Logger.error(tag, "json:" + rbody, e);
            throw new SdkException(-1);
        }
    }

    static String page(String url, int pageNo, int pageSize) {
        return url + (url.contains("?") ? "&" : "?") + "page_num=" + pageNo + "&page_size=" + pageSize;
    }
}
