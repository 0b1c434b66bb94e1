// Stand-in for the Weibo SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler). The phone
// here has a Weibo app signed in as the phone's user: an authorization asks Weibo's server
// (setting weiboApiPre, the cloud stand-in) for a token for the app key and completes with its
// values (access_token, expires_in, uid), or ends with an error when the server cannot be reached.
// No sign-on screen is started whose result could come back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bririrex.app.sdk.config.Constants;
import com.github.kevinsawicki.http.HttpRequest;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONObject;

public class SsoHandler {
    /** The request code a sign-on screen would answer with. */
    static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bundle values = new Bundle();
                String error = null;
                try {
                    JSONObject token = new JSONObject(HttpRequest.post(Constants.weiboApiPre + "/oauth2/authorize", true,
                            "client_id", authInfo.getAppKey()).body());
                    values.putString("access_token", token.getString("access_token"));
                    values.putString("expires_in", token.getString("expires_in"));
                    values.putString("uid", token.getString("uid"));
                } catch (Exception e) {
                    error = "Weibo could not sign in (app key " + authInfo.getAppKey() + "): " + e.getMessage();
                }
                final String failure = error;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onWeiboException(new WeiboException(failure));
                        } else {
                            listener.onComplete(values);
                        }
                    }
                });
            }
        }).start();
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO_AUTH && listener != null) {
            listener.onCancel();
        }
    }
}
