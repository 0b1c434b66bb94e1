/*
 * Hosts a WebView for a URL from the intent, with a custom back and refresh action bar, and
 * decides where to go when it closes. onCreate normalises the URL, reads flags for the refresh
 * button, history navigation, main-screen jump, splash origin and push origin, then builds the
 * action bar and a WebView created in code with JavaScript, DOM storage and file access on and
 * caching off. Page start and finish callbacks keep curUrl current and forward to the static
 * pageListener when one is set. finish either returns to MainActivity or, when the splash flag is
 * set, runs openNextScreen to pick a push message, the intro or the main screen.
 */
package com.bririrex.app.ui.activity;

import com.bririrex.app.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBar.LayoutParams;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennera.kpt_860.getui.VPushReceiver;
import com.bririrex.app.sdk.SdkConfig;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.push.model.VPushMsg;
import com.bririrex.app.sdk.bz.update.UpdateManager;
import com.bririrex.app.sdk.prefs.Prefs;
import com.bririrex.app.sdk.device.capability.CapabilityChecker;
import com.bririrex.app.sdk.sync.BgProcessService;
import com.bririrex.app.sdk.sync.SyncConfig;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.service.LiveBroadcastTimer;
import com.bririrex.app.ui.widget.WebChromeViewClient;
import com.bririrex.app.ui.widget.WebPageClient;
import com.bririrex.app.ui.widget.WebPageListener;
import com.bririrex.app.ui.activity.car.MainActivity4Car;

/**
 * 浏览器
 * 
 * 
 */
public class WebActivity extends AbsActionbarActivity implements View.OnClickListener, WebPageListener {

    private WebView webView;
    private RelativeLayout errorView;
    private RelativeLayout emptyView;
    private ProgressBar progressBar;
    private WebChromeViewClient chromeClient;
    private FrameLayout webContainer;
    /**
     * Updated by onPageStarted and onPageFinished, so doRefresh reloads the last page seen, not
     * only the starting URL.
     */
    String curUrl = "";

    private VPushMsg pushMsg;
    private boolean hasRefreshButton = true;
    private boolean canGoBack = true;

    private boolean refreshed = false;

    private boolean isLocal = false;
    private boolean fromPush = false;

    private boolean fromSplash = false;
    private boolean jumpToMain;

    /**
     * Static, so it is shared by all instances; onDestroy resets it and sets it to null.
     */
    public static WebViewLifecycle pageListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.activity_web);
        this.curUrl = getIntent().getStringExtra("web_url");
        this.isLocal = getIntent().getBooleanExtra("islocal", false);
        Logger.verbose("WebActivity", "curUrl=" + curUrl);
        // 兼容http://前缀不全的链接
        if (curUrl != null && !curUrl.startsWith("http") && !isLocal) {
            curUrl = curUrl.trim();
            curUrl = "http://" + curUrl;
        }
        String title = getIntent().getStringExtra("title");
        // Each missing extra keeps the field's default of true.
        hasRefreshButton = getIntent().getBooleanExtra("hasRefeshBtn", hasRefreshButton);
        canGoBack = this.getIntent().getBooleanExtra("isCanGoBack", canGoBack);
        jumpToMain = getIntent().getBooleanExtra("extra_jumpInto_main", false);
        fromSplash = getIntent().getBooleanExtra("is_from_splashactivity_ad", false);
        // Only a flag value of exactly 1 counts as a push start.
        fromPush = this.getIntent().getIntExtra("extra_start_from_flag", 0) == 1;

        readPushMsg();

        View actionbar = View.inflate(this, R.layout.layout_actionbar_title_back_refresh, null);
        actionbar.findViewById(R.id.back).setOnClickListener(this);
        actionbar.findViewById(R.id.refresh).setOnClickListener(this);
        actionbar.findViewById(R.id.refresh).setVisibility(hasRefreshButton ? View.VISIBLE : View.INVISIBLE);

        TextView titleText = ((TextView)actionbar.findViewById(R.id.tv_title));
        titleText.setText(title == null ? "" : title);
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(actionbar, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // When the custom view sits in a Toolbar, zero padding and insets let it span the full
        // width.
        ViewParent parent = actionbar.getParent();
        if (parent instanceof Toolbar) {
            Toolbar toolbar = (Toolbar)parent;
            toolbar.setPadding(0, 0, 0, 0);
            toolbar.setContentInsetsAbsolute(0, 0);
        }

        // Built with the application context and added to the container in code, so onDestroy must
        // remove it from the container and destroy it.
        webView = new WebView(getApplicationContext());

        webContainer = (FrameLayout)findViewById(R.id.web_container);

        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        errorView = (RelativeLayout)findViewById(R.id.rl_neterror);
        progressBar = (ProgressBar)findViewById(R.id.pb_progress);
        webView.setWebViewClient(new WebPageClient(this));
        chromeClient = new WebChromeViewClient(this);
        webView.setWebChromeClient(chromeClient);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDomStorageEnabled(true);
        // Caching is off and the cache, history and form data are wiped, so each screen starts
        // without stored web state.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        emptyView = (RelativeLayout)findViewById(R.id.viewEmpty);
    }

    /**
     * With a push start and a data URI, the id query parameter decides the link: "42" gives a link
     * ending in /42 and keeps fromPush true, while an empty or non-numeric id gives 0 and clears
     * fromPush. Without a data URI the parcelled push message is kept.
     */
    private void readPushMsg() {

        if (this.fromPush) {
            pushMsg = this.getIntent().getParcelableExtra("extra_push_msg");
            Uri data = this.getIntent().getData();
            long id = 0;
            if (data != null) {
                String sId = data.getQueryParameter("id");
                id = StringUtils.isEmpty(sId) || !StringUtils.isSignedInteger(sId) ? 0 : Long.parseLong(sId);
                String url = "http://app.dashcam.example/d/res/" + id;
                this.fromPush = id > 0 ? true : false;
                pushMsg = new VPushMsg();
                pushMsg.msgLink = url;
                Logger.verbose("WebActivity", "detail webLink : " + url);
            }
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
        // The connect callback is set on the first resume in all cases, and on every later resume
        // only when the refresh button is shown.
        if (this.hasRefreshButton || !refreshed) {
            refreshed = true;
            DeviceConnector.setConnectCallback(new WebPageCallback(this));
        }
    }

    protected void doRefresh() {
        Logger.debug("WebActivity", "doRefresh() curUrl:" + curUrl);
        loadUrl(curUrl);
    }

    void loadUrl(String url) {
        // Null view or URL is a no-op; an exception while loading logs and closes the screen.
        if (webView == null) return;
        if (url == null) {
            return;
        }
        try {
            webView.loadUrl(url);
        } catch (Exception e) {
            Logger.warn("WebActivity", "loading url:" + url);
            this.finish();
            Logger.logException("WebActivity", e);
        }
    }

    @Override
    public void onBackPressed() {
        // Steps back through page history only when allowed and possible; otherwise the activity
        // closes normally.
        if (this.canGoBack && webView.canGoBack()) webView.goBack();
        else
            super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the static listener keeps it from holding onto views of this destroyed
        // activity.
        if (pageListener != null) {
            pageListener.reset();
            pageListener = null;
        }
        webView.clearCache(true);
        webView.clearHistory();
        webContainer.removeAllViews();
        try {
            webView.destroy();
        } catch (Exception e) {
            Logger.logException("WebActivity", e);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        Logger.debug("WebActivity", "onPageFinished curUrl:" + curUrl);
        // A null URL is stored as "" so curUrl is never null after a page event.
        this.curUrl = url == null ? "" : url;
        progressBar.setVisibility(View.GONE);
        if (pageListener != null){
         pageListener.detachWebView(this,view,emptyView,curUrl);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.debug("WebActivity", "onPageStarted curUrl:" + curUrl);
        this.curUrl = url == null ? "" : url;
        if (pageListener != null){
            pageListener.attachWebView(this,view,emptyView,curUrl);
        }
    }

    @Override
    protected boolean requiresDevice() {
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.refresh:
                doRefresh();
                break;
            default:
                break;
        }
    }

    @Override
    public void finish() {
        // jumpToMain wins over fromSplash; the activity is finished in every case after any
        // follow-up screen has been started.
        if (jumpToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else if (fromSplash) {
            openNextScreen();
        }
        super.finish();
    }

    private void openNextScreen() {
        String version = (String) Prefs.get("app_last_version_tagstring", "v1.0.0.1");
        if (fromPush) {
            // 推送消息
            VPushReceiver.showPushMsg(this, pushMsg, true, true);
        } else if (UpdateManager.isVersionLower(version, SdkManager.getInstance().tag)
                && CapabilityChecker.isSupported(null)) {
            Prefs.put("app_last_version_tagstring", SdkManager.getInstance().tag);
            Intent intent = new Intent(WebActivity.this, IntroActivity.class);
            intent.putExtra("form_splash", 1);
            intent.putExtra("is_need_query_ad", true);
            this.startActivity(intent);
        } else {
            Intent intent = new Intent(WebActivity.this,
                    SdkConfig.isCarMode() ? MainActivity4Car.class : MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("is_need_query_ad", true);
            this.startActivity(intent);
        }
        // Background sync starts whichever screen was opened, as long as sync is enabled.
        if (SyncConfig.enabled) {
            LiveBroadcastTimer.start();
            Intent lifeService = new Intent(this, BgProcessService.class);
            this.startService(lifeService);
        }
    }
}
