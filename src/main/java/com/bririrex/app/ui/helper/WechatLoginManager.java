package com.bririrex.app.ui.helper;

import android.content.Context;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信登录：检查微信客户端，发起授权。授权结果由WXEntryActivity接收。
 */
public class WechatLoginManager {
    private final IWXAPI api;

    public WechatLoginManager() {
        Context context = VApplication.getAppContext();
        String appId = context.getString(R.string.wechat_app_id);
        api = WXAPIFactory.createWXAPI(context, appId, true);
        api.registerApp(appId);
    }

    /**
     * Whether the WeChat app is installed, which login and sharing through WeChat need.
     */
    public boolean isAvailable() {
        return api.isWXAppInstalled();
    }

    /**
     * Asks WeChat for an authorization code to the user's profile.
     */
    public void start() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }
}
