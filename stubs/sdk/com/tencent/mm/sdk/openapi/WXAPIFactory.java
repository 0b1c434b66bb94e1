// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory). The phone here
// has a WeChat app signed in as the phone's user: a login request asks WeChat's server (setting
// wxApiPre, the cloud stand-in) for a code for the app and opens the app's wxapi.WXEntryActivity
// with the answer, as WeChat does; handleIntent reads that answer back out of the intent.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.config.Constants;
import com.github.kevinsawicki.http.HttpRequest;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import org.json.JSONObject;

public final class WXAPIFactory {
    /** The extras of WeChat's answer to a login request. */
    static final String ERR_CODE = "_wxapi_baseresp_errcode";
    static final String AUTH_CODE = "_wxapi_sendauth_resp_token";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new PhoneWeChatApi(context.getApplicationContext(), appId);
    }

    static final class PhoneWeChatApi implements IWXAPI {
        private final Context context;
        private String appId;

        PhoneWeChatApi(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            this.appId = appId;
            return true;
        }

        @Override
        public boolean isWXAppInstalled() {
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof SendAuth.Req)) {
                return false;
            }
            final SendAuth.Req auth = (SendAuth.Req) req;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Intent answer = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        String body = HttpRequest.get(Constants.wxApiPre + "/connect/oauth2/authorize", true,
                                "appid", appId, "scope", auth.scope, "state", auth.state).body();
                        answer.putExtra(ERR_CODE, 0).putExtra(AUTH_CODE, new JSONObject(body).getString("code"));
                    } catch (Exception e) {
                        // ERR_COMM: WeChat could not reach its server
                        answer.putExtra(ERR_CODE, -1);
                    }
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            answer.setClassName(context, entryActivity());
                            context.startActivity(answer);
                        }
                    });
                }
            }).start();
            return true;
        }

        /** The app's activity WeChat answers to: the one named wxapi.WXEntryActivity. */
        private String entryActivity() {
            try {
                for (ActivityInfo info : context.getPackageManager().getPackageInfo(context.getPackageName(),
                        PackageManager.GET_ACTIVITIES).activities) {
                    if (info.name.endsWith(".wxapi.WXEntryActivity")) {
                        return info.name;
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // the app itself is always there
            }
            return context.getPackageName() + ".wxapi.WXEntryActivity";
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || !intent.hasExtra(ERR_CODE)) {
                return false;
            }
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.errCode = intent.getIntExtra(ERR_CODE, 0);
            resp.code = intent.getStringExtra(AUTH_CODE);
            handler.onResp(resp);
            return true;
        }
    }
}
