package com.bririrex.app.sdk.bz.vod.service;

/**
 * 等待设备应答的请求
 */
class PendingRequest {
    /**
     * Timeout of a request registered without one, such as a call request.
     */
    static final long DEFAULT_TIMEOUT = 30 * 1000;

    final RequestCallback callback;
    final long timeout;
    long createTime;
    int expectedCount = 1;
    int responseCount = 0;

    PendingRequest(RequestCallback callback) {
        this(callback, DEFAULT_TIMEOUT);
    }

    PendingRequest(RequestCallback callback, long timeout) {
        this.callback = callback;
        this.timeout = timeout;
    }
}
