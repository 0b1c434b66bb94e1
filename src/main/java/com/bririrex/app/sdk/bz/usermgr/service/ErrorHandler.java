package com.bririrex.app.sdk.bz.usermgr.service;

import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the cloud's error answers into the int codes the screens test. An error answer is a
 * non-200 reply whose body is {"code":N,"message":"..."}, N being module &lt;&lt; 16 | error
 * (65540 bad password, 65541 no account, 65543 new device, 196609 deleted...). Older services
 * name the field error_code.
 */
public class ErrorHandler {
    private static final String TAG = "ErrorHandler";
    /** 会话失效，需要重新登录 */
    public static final int SESSION_INVALID = 65542;
    /** 回复中没有错误码 */
    public static final int UNKNOWN = -2;

    public static int parseError(String body) {
        return parseError(body, false);
    }

    /**
     * @param isLogin the answer of the login request itself; any other request answering
     *                SESSION_INVALID marks the current user logged off, so that the next start or
     *                network change logs on again
     * @return the server's code, or UNKNOWN when the body holds none
     */
    public static int parseError(String body, boolean isLogin) {
        int code = UNKNOWN;
        if (!StringUtils.isEmpty(body)) {
            try {
                JSONObject jo = new JSONObject(body);
                code = jo.optInt("code", jo.optInt("error_code", UNKNOWN));
            } catch (JSONException e) {
                Logger.warn(TAG, "not a json error: " + body);
            }
        }
        Logger.warn(TAG, "server error " + code + ": " + body);
        if (code == SESSION_INVALID && !isLogin) {
            AccountService accounts = SdkManager.getInstance().userManager;
            User user = accounts == null ? null : accounts.getCurrentUser();
            if (user != null && user.isLogon) {
                user.isLogon = false;
                accounts.autoLogonStarted = false;
            }
        }
        return code;
    }
}
