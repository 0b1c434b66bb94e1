/*
 * Forwards a WebView's page-started and page-finished callbacks to the WebPageListener given at
 * construction, after the default handling has run.
 */
package com.bririrex.app.ui.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 浏览器页面加载回调，转给页面监听器
 */
public class WebPageClient extends WebViewClient {
    private WebPageListener listener;

    public WebPageClient(WebPageListener listener) {
        // Must be non-null, because each callback calls it without a check.
        this.listener = listener;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(view, url);
    }
}
