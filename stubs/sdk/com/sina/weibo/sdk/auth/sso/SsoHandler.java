// Stand-in for the Weibo SDK's single sign-on (com.sina.weibo.sdk.auth.sso.SsoHandler). The phone
// here has no Weibo app and reaches no Weibo server: an authorization ends at once with an error
// saying so, and no sign-on screen is started whose result could come back.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
    /** The request code a sign-on screen would answer with. */
    static final int REQUEST_CODE_SSO_AUTH = 32973;

    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public void authorize(WeiboAuthListener listener) {
        this.listener = listener;
        listener.onWeiboException(new WeiboException("Weibo is not installed (app key " + authInfo.getAppKey() + ")"));
    }

    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_SSO_AUTH && listener != null) {
            listener.onCancel();
        }
    }
}
