/*
 * Defines how a WebActivity's WebView is attached to and detached from its parent layout for a
 * URL, plus a reset.
 */
package com.bririrex.app.ui.activity;

import android.webkit.WebView;
import android.widget.RelativeLayout;

/**
 * webview统一管理
 */
public interface WebViewLifecycle {

    void attachWebView(WebActivity webActivity, WebView webView, RelativeLayout parentView, String url);

    void detachWebView(WebActivity webActivity, WebView webView, RelativeLayout parentView, String url);

    void reset();

}
