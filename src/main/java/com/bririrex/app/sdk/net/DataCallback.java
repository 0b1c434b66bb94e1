package com.bririrex.app.sdk.net;

/**
 * 流数据回调
 */
public interface DataCallback {
    /** length bytes of the stream arrived in data. */
    void onData(byte[] data, int length);

    /** The stream ended; error is 0 when it was stopped, -1 when the connection failed. */
    void onEnd(int error);
}
