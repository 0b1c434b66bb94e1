package com.bririrex.app.ui.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;

//浏览器页面相关监听
public interface WebPageListener {
    /**
     * 开始加载页面对应操作
     * @param view
     * @param url
     * @param facIcon
     */
    public void onPageStarted(WebView view, String url, Bitmap facIcon);

    /**
     * 加载页面结束时对应操作
     * @param view
     * @param url
     */
    public void onPageFinished(WebView view, String url);
}
