/*
 * Completes a Weibo login. In the background it reads the token and uid from the auth bundle,
 * fetches the user profile from the Weibo API and hands a non-empty body to the login screen. A
 * loading dialog is created before the work starts and stored on the screen. It is dismissed when
 * the task ends, if the screen still exists.
 */
package com.bririrex.app.ui.activity;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.bririrex.app.R;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

class WeiboUserTask extends WeakAsyncTask<LogonActivity> {
    LoadingDialog dialog;
    /**
     * App key sent as the "source" request argument.
     */
    String source;
    private Bundle tokenBundle;

    @Override
    protected Object doInBackground(Object[] params) {
        return fetchWeiboUser(params);
    }

    public WeiboUserTask(LogonActivity target, Bundle tokenBundle) {
        super(target);
        this.dialog = target.progressDialog;
        this.source = target.weiboAppKey;
        this.tokenBundle = tokenBundle;
    }

    @Override
    protected void onPreExecute() {
        dialog = LoadingDialog.create(getTarget(), getTarget().getString(R.string.accounting_logging));
        dialog.setDuration(10);
        // the screen's dialog, which onResult and the screen's login event dismiss
        getTarget().progressDialog = dialog;

    }

    protected Integer fetchWeiboUser(Object... params) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(tokenBundle);
        String uid = tokenBundle.getString("uid");
        // The request is made only with a parsed token whose session is valid and a non-empty uid;
        // otherwise nothing is fetched.
        if (accessToken != null && accessToken.isSessionValid() && !StringUtils.isEmpty(uid)) {
            Map<String, String> postArgs = new HashMap<>();
            postArgs.put("source", source);
            postArgs.put("access_token", accessToken.getToken());
            postArgs.put("uid", uid);
            final MonitoredHttpRequest request = MonitoredHttpRequest.get((CharSequence) MonitoredHttpRequest.append(
                    Constants.weiboApiPre + "/2/users/show.json", postArgs));
            final int rcode = request.code();
            // Only 2xx responses are read; other codes and empty bodies end silently.
            if (rcode >= 200 && rcode < 300) {
                String rbody = request.body();
                Logger.debug("LogonActivity", "rcode:" + rcode + ",rbody1:" + rbody);
                LogonActivity activity = getTarget();
                if (!StringUtils.isEmpty(rbody) && activity != null) {
                    // handleWeiboUser is called on the background thread, so it must not touch
                    // views directly.
                    activity.handleWeiboUser(rbody);
                }
            }
        }

        // Returns 0 whatever happened; onResult does not read it.
        return 0;
    }

    @Override
    protected void onResult(Object msg) {
        LogonActivity activity = getTarget();
        if (activity == null || activity.isFinishing() || activity.isPageDestroyed()) {
            return;
        }
        // Dismisses whatever dialog the screen holds now, which may have been replaced or cleared
        // since onPreExecute stored it.
        if (null != activity.progressDialog) {
            activity.progressDialog.dismiss();
            activity.progressDialog = null;
        }
    }

}
