/*
 * Hosts a WebView for a URL passed in the intent and links that page to native gold and order
 * flows. onCreate reads extras, builds the custom action bar, creates the WebView inside the
 * container with a GoldJsBridge exposed to JavaScript as "control", then applies settings, in that
 * order. The page-load callbacks keep curUrl current and keep the bridge attached only while the
 * page shares scheme, host and port with the first URL. Each finished page starts a
 * GoldInfoLoadTask, and the static pageListener gets show and hide calls. Package-private methods
 * start loader tasks, open order screens and push order JSON into the page through generateOrder.
 */
package com.bririrex.app.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.bririrex.app.R;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.goodsmgr.model.OrderInfo;
import com.bririrex.app.sdk.utils.JsonUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.ui.helper.DeviceConnector;
import com.bririrex.app.ui.widget.WebChromeViewClient;
import com.bririrex.app.ui.widget.WebPageClient;
import com.bririrex.app.ui.widget.WebPageListener;

import org.json.JSONException;
import org.json.JSONObject;

public class GoldWebActivity extends AbsActionbarActivity implements OnClickListener,WebPageListener {
    private static final String TAG = "GoldWebActivity";
    /**
     * Static, so it outlives any one instance; onDestroy disposes it and clears it so the next
     * page starts with no listener.
     */
    public static GoldWebHook pageListener;
    WebView webView;
    /**
     * Starts as the normalized intent URL, then tracks the URL of each page as it starts and
     * finishes.
     */
    String curUrl = "";
    private TextView titleView;
    private ProgressBar progressBar;
    private RelativeLayout loadingLayout,pageLayout;
    private FrameLayout webContainer;
    private WebChromeViewClient webChromeClient;
    private boolean jumpIntoMain;
    private String title = "";
    private boolean initialized = false;
    private boolean isLocal = false;
    private long userId;
    /**
     * Fixed to the first normalized URL; isTrustedUrl compares every later page's scheme, host and
     * port against it.
     */
    private String trustedUrl = "";
    /**
     * Starts true because initWebView registers the bridge before any page loads; onPageStarted
     * flips it together with the add or remove call.
     */
    private boolean bridgeAttached = true;

    private int level;
    /**
     * Read from the intent; onActivityResult can replace gold, and both buildUserInfoJson and
     * generateWebOrder read it.
     */
    int gold,coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(R.layout.gold_web);
        // Must run before initActionBar, which shows title, and before anything reads trustedUrl.
        readExtras();
        initActionBar();
        initViews();
        initWebView();
        // Needs webView, so it has to follow initWebView.
        configWebSettings();
    }

    private void initViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        pageLayout = (RelativeLayout) findViewById(R.id.pageLayout);
    }

    private void initActionBar(){
        View v = View.inflate(this, R.layout.goldwebview_action_bar, null);
        v.findViewById(R.id.actionbar_home).setOnClickListener(this);
        v.findViewById(R.id.right_view).setOnClickListener(this);
        titleView = (TextView) v.findViewById(R.id.title);
        // title can be null when the intent has no "title" extra, so null becomes an empty string.
        titleView.setText(title == null ? "" : title);
        ActionBar abar = getSupportActionBar();
        abar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        abar.setCustomView(v, new ActionBar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private void readExtras() {
        curUrl = getIntent().getStringExtra("web_url");
        isLocal = getIntent().getBooleanExtra("islocal", false);

        userId = getIntent().getLongExtra("userId",-1);
        level = getIntent().getIntExtra("level",0);
        gold = getIntent().getIntExtra("gold",0);
        coupon = getIntent().getIntExtra("coupon",0);
        Logger.debug(TAG, "curUrl="+curUrl);
        if (!curUrl.startsWith("http") && !isLocal) {
        	curUrl = curUrl.trim();
			curUrl = "http://" + curUrl;
		}
        trustedUrl = curUrl;

        title = getIntent().getStringExtra("title");
        jumpIntoMain = getIntent().getBooleanExtra("extra_jumpInto_main", false);
    }
    private void initWebView() {
    	// Built on the application context and added in code so onDestroy can detach it from
    	// webContainer before destroying it.
    	webView = new WebView(getApplicationContext());
        webContainer = (FrameLayout) findViewById(R.id.web_container);
        webContainer.addView(webView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        webView.setWebViewClient(new WebPageClient(this));
        webChromeClient = new WebChromeViewClient(this);
        webView.setWebChromeClient(webChromeClient);
        webView.requestFocus();
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Registered before the first load; onPageStarted then adds or removes it as pages change
        // origin.
        webView.addJavascriptInterface(new GoldJsBridge(this), "control");
    }
    private void configWebSettings() {
        // Set web view settings
        WebSettings webSettings = webView.getSettings();

        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
    }

    @Override
	protected void onResume() {
		super.onResume();
		// The connect callback is set on the first resume only; later resumes skip it.
		if (!initialized) {
			initialized = true;
			DeviceConnector.setConnectCallback(new GoldWebCallback(this));
		}
	}

    private void postTask() {
        TaskExecutor.execute(new GoldInfoLoadTask(this));
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
            // The title is reset to the buy string because the page being returned to has not set
            // its own title.
            setTitleText(getString(R.string.buy));
        } else {
            super.onBackPressed();
        }
    }

	@Override
    public void onDestroy() {
    	super.onDestroy();
        if (pageListener != null) {
            pageListener.dispose();
            pageListener = null;
        }
        // Detaches the WebView from the layout before destroying it.
        webContainer.removeAllViews();
        webView.destroy();
    }

	@Override
    public void onPageFinished(WebView view, String url) {
        Logger.info(TAG, "onPageFinished curUrl:" + curUrl);
        // Each finished page hides the progress bar and starts a fresh GoldInfoLoadTask, so every
        // navigation reloads the gold info.
        curUrl = url;
        progressBar.setVisibility(View.GONE);
        postTask();
        if (pageListener != null) {
            pageListener.hide(this, view, pageLayout, url);
        }
    }

	@Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        Logger.info(TAG, "onPageStarted curUrl:" + curUrl);
        boolean trusted = isTrustedUrl(url);
        // When the origin check no longer matches the bridge state, the bridge is added or removed
        // and the same URL is reloaded, since an interface change only shows in a page after its
        // next load. The reload comes back here with the states equal, so the second pass records
        // curUrl and calls the listener.
        if (trusted != bridgeAttached) {
            bridgeAttached = trusted;
            if (trusted) {
                view.addJavascriptInterface(new GoldJsBridge(this), "control");
            } else {
                view.removeJavascriptInterface("control");
            }
            view.loadUrl(url);
            return;
        }
        curUrl = url;
        if (pageListener != null) {
            pageListener.show(this, view, pageLayout, url);
        }
    }

    /**
     * Matches scheme, host and port against trustedUrl; the path and query are ignored, so any
     * page on the same origin as the first URL passes.
     */
    private boolean isTrustedUrl(String url) {
        Uri page = Uri.parse(url);
        Uri trusted = Uri.parse(trustedUrl);
        return TextUtils.equals(page.getScheme(), trusted.getScheme())
                && TextUtils.equals(page.getHost(), trusted.getHost())
                && page.getPort() == trusted.getPort();
    }

    @Override
	protected boolean requiresDevice() {
		return false;
	}

	@Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.actionbar_home:
            // Up in the action bar acts like back: it moves through WebView history first and
            // closes the screen only when there is none.
            if (webView.canGoBack()) {
                setTitleText(getString(R.string.buy));
                webView.goBack();
            } else
                finish();
            break;
        case R.id.right_view:
        	Intent orderIntent = new Intent(this, OrderListActivity.class);
            // SINGLE_TOP reuses an OrderListActivity already at the top of the task instead of
            // stacking a second one.
            orderIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(orderIntent);
            break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Only starts a GoodsInfoLoadTask for the goods id; the result is handled inside that task.
     */
    void requestGold(long goodsId) {
        TaskExecutor.execute(new GoodsInfoLoadTask(this,goodsId));
    }
    final void openOrder() {
    	// Reads the order held by the goods manager; with no current order the call does nothing.
    	OrderInfo order = SdkManager.getInstance().goodsManager.curOrder;
    	if (order != null) {
    		Intent intent = new Intent(this, OrderActivity.class);
    		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    		intent.putExtra("extra_flag", 101);
        	intent.putExtra("extra_order", (Parcelable) order);
            startActivity(intent);
		}
    }

    /**
     * Returns the user fields as a JSON string, for example
     * {"userId":7,"level":2,"gold":5,"coupon":1}, or an empty string if building the JSON throws.
     */
    final String buildUserInfoJson() {
        String request = "";
        JSONObject json = new JSONObject();
        try {
            json.put("userId", userId);

            json.put("level", level);
            json.put("gold", gold);
            json.put("coupon", coupon);

            Logger.debug(TAG, "UserInfo: " + json.toString());
            request = json.toString();
        }catch (JSONException e) {
            Logger.debug(TAG, e.toString());
        }
        return request;
    }

    final String getOrderId() {
        return SdkManager.getInstance().goodsManager.orderId;
    }

    void sendGoldUpdate(long goodsId,int from){
        TaskExecutor.execute(new OrderLoadTask(this,goodsId,from));
    }
    /**
     * Converts the order to JSON with Jackson, parses it again into a JSONObject, adds the current
     * gold and runs the page's generateOrder function with it. With info null and gold 5 the page
     * receives generateOrder({"gold":5}). A conversion failure is logged and nothing reaches the
     * page.
     */
    void generateWebOrder(OrderInfo info) {
        ObjectMapper objectMapper = JsonUtils.getObjectMapper();
        try {
            JSONObject json;
            if (info != null) {
                String str = objectMapper.writeValueAsString(info);
                json = new JSONObject(str);
            } else {
                json = new JSONObject();
            }

            json.put("gold", gold);

            webView.loadUrl(String.format("javascript: generateOrder(%s)", json.toString()));
            Logger.debug(TAG, "web order info: " + String.format("javascript: generateOrder(%s)", json.toString()));

        } catch (JsonProcessingException e) {
            Logger.error(TAG, e.toString());
        } catch (JSONException e) {
            Logger.error(TAG, e.toString());
        }
    }

    void setTitleText(String text) {
        if (titleView != null) {
            titleView.setText(StringUtils.isEmpty(text) ? "" : text );
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 47 with RESULT_OK is handled; a negative "gold" extra becomes 0, so -3
        // sends {"gold":0} to the page.
        if (resultCode ==  RESULT_OK) {
            switch (requestCode) {
                case 47:
                    int goldId = data.getIntExtra("gold",0);
                    if (goldId<0){
                        gold = 0;
                    }else
                        gold = goldId;
                    generateWebOrder(null);
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
