/*
 * Receives WeChat callbacks in an invisible activity. A successful authorisation starts
 * WxLoginTask to exchange the code and leaves the activity open until that task finishes it; any
 * other response finishes the activity at once. The WeChat app ID and secret are read from
 * resources into static fields that WxLoginTask reads, so onCreate must run before the task does.
 * As an Observable it collects cancellers, and all of them are cancelled on destroy.
 */
package com.fennera.kpt_860.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

import com.bririrex.app.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.utils.TaskExecutor;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.Cancelable;
import com.bririrex.app.ui.task.Observable;
import com.bririrex.app.ui.task.ObservableRegistry;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

/**
 * 微信客户端回调activity
 */
public class WXEntryActivity extends WechatHandlerActivity implements IWXAPIEventHandler, Observable {

	private IWXAPI api;

	private LoadingDialog waitDialog;
	private boolean authPending = false;
	private ObservableRegistry callbackHelper;

	static String appId;
	static String appSecret;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A fully transparent, full-screen layout keeps this callback activity from showing
		// anything of its own.
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout lm = new LinearLayout(this);
		lm.setAlpha(0);
		lm.setLayoutParams(lp);
		setContentView(lm);

		appId = this.getString(R.string.wechat_app_id);
		appSecret = this.getString(R.string.wechat_app_secret);

		api = WXAPIFactory.createWXAPI(this, appId, false);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Creates a loading dialog only when returning while an auth exchange is pending and none
		// exists yet. It is attached to the app's current activity, not this one.
		if (authPending && waitDialog == null) {
			waitDialog = new LoadingDialog(VApplication.getInstance().currentActivity, "loading_dlg", null);
			waitDialog.setDuration(20);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing and cancelling here keeps the dialog and registered task callbacks from
		// outliving the activity.
		if (waitDialog != null) {
			waitDialog.dismiss();
		}
		if (callbackHelper != null) {
			callbackHelper.cancelAll(true);
		}
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage req) {
		// Opens the app's own launch screen when WeChat sends a request to it.
		Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		startActivity(launchIntent);
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage req) {
		// Only an app-extend object with its info is shown, as a toast; any other request is
		// ignored.
		if (req != null && req.mediaObject != null && (req.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) req.mediaObject;
			ToastUtils.show(obj.extInfo);
		}
	}

	@Override
	public void onReq(BaseReq req) {
		Logger.debug("WXEntryActivity", "BaseReq:" + req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.errCode == BaseResp.ErrCode.ERR_OK && resp instanceof SendAuth.Resp) {
			authPending = true;
			// 第三方授权码换取微信认证的access-token
			TaskExecutor.execute(new WxLoginTask(this, ((SendAuth.Resp) resp).code));
		} else {
			finish();
		}
	}

	@Override
	public void addCanceller(Cancelable canceller) {
		// The registry is created on the first add, and removals before that are ignored.
		if (callbackHelper == null) {
			callbackHelper = new ObservableRegistry();
		}
		callbackHelper.addCanceller(canceller);

	}

	@Override
	public void removeCanceller(Cancelable canceller) {
		if (callbackHelper != null) {
			callbackHelper.removeCanceller(canceller);
		}
	}
}
