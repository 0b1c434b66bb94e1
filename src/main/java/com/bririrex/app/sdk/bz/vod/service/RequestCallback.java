package com.bririrex.app.sdk.bz.vod.service;

/**
 * 云端设备消息请求的回调
 */
public interface RequestCallback {
    /**
     * No answer came before the request's timeout.
     */
    void onTimeOut();

    /**
     * The request could not be sent, or the device answered with a failure.
     */
    void onError();

    void onResponse(String response);
}
