/*
 * Callbacks told when the gold web screen shows or hides a URL, given its web view and root
 * layout, plus a dispose step.
 */
package com.bririrex.app.ui.activity;

import android.webkit.WebView;
import android.widget.RelativeLayout;

public interface GoldWebHook {
	public void show(GoldWebActivity goldWebActivity, WebView webView, RelativeLayout webRootLayout, String url);

	public void hide(GoldWebActivity goldWebActivity, WebView webView, RelativeLayout webRootLayout, String url);

	public void dispose();
}
