/*
 * Reports a failed remote request of the proxy as an int code.
 */
package com.bririrex.app.sdk.player.proxy;

/**
 * 代理请求远端失败的回调
 */
public interface ErrorListener {
    void onError(int code);
}
