/*
 * Exchanges an Instagram authorization code for the user's profile and signs the user in.
 * onPreExecute stores a loading dialog on InstagramMgr. doInBackground posts the code with the
 * app's client credentials to the access-token endpoint, reads id, username and picture from the
 * response's user object, logs in through SdkManager's user manager and syncs the account.
 * onPostExecute dismisses the dialog.
 */
package com.bririrex.app.ui.social;

import android.os.AsyncTask;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.ThridAuthInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

class InstagramLoginTask extends AsyncTask<Object, Void, Object> {

  final InstagramMgr owner;
  final String code;

  InstagramLoginTask(InstagramMgr owner, String code) {
    this.owner = owner;
    this.code = code;
  }

  @Override
  protected void onPostExecute(Object result) {

    if (owner.loadingDialog != null) {
      owner.loadingDialog.dismiss();
    }

  }

  @Override
  protected void onPreExecute() {
    owner.loadingDialog = new LoadingDialog(VApplication.getInstance().currentActivity, "loading_dlg", null);
    owner.loadingDialog.setDuration(20);
  }

  @Override
  protected Object doInBackground(Object... params) {

    Logger.info("VInstagramMgr", "Instagram LoginResult Callback onSuccess https://api.instagram.com/oauth/access_token");

    // A form-encoded POST with grant_type authorization_code; the redirect_uri sent is the same
    // one startLogin put in the authorize URL.
    MonitoredHttpRequest req = MonitoredHttpRequest.post(Constants.instagramApiPre + "/oauth/access_token");

    req.contentType("application/x-www-form-urlencoded");
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("client_id", owner.clientId);
    map.put("client_secret", owner.clientSecret);
    map.put("grant_type", "authorization_code");
    map.put("redirect_uri", owner.redirectUri);
    map.put("code", code);
    req.form(map);

    // Any non-200 status dismisses the dialog and returns without signing in; onPostExecute then
    // dismisses it again.
    int rcode = req.code();
    String resp = req.body();
    if (rcode != 200) {
      Logger.warn("VInstagramMgr", "rcode != 200");
      owner.loadingDialog.dismiss();
      return null;
    }

    try {
      JSONObject obj = new JSONObject(resp);
      // optJSONObject yields null when there is no user object; the following optString then
      // throws, and the catch below logs it as a failed login.
      JSONObject obj2 = obj.optJSONObject("user");

      ThridAuthInfo info = new ThridAuthInfo();
      info.nickName = obj2.optString("username");
      info.sex = 0;
      info.headImgUrl = obj2.optString("profile_picture");
      info.uid = obj2.optString("id");

      User user = new User();
      user.authType = 4;
      user.uid = info.uid;
      // The nickname is emoji-converted before login, and again when copied onto an incomplete
      // returned account.
      user.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), info.nickName);

      Logger.info("VInstagramMgr", "Instagram LoginResult Callback onSuccess " + info);

      // A login result of 0 counts as success. An account lacking a nickname or cover gets every
      // profile field, is saved and is broadcast; a complete account only has its avatar replaced
      // when InstagramMgr's check accepts it.
      if (SdkManager.getInstance().userManager.login(user) == 0) {
        User signUser = SdkManager.getInstance().userManager.getCurrentUser();
        Logger.info("VInstagramMgr", "third logon success.");

        if (StringUtils.isEmpty(signUser.nickName) || StringUtils.isEmpty(signUser.coverPath)) {
          signUser.authType = 4;
          signUser.uid = info.uid;
          signUser.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), info.nickName);
          signUser.sex = info.sex;
          signUser.coverPath = info.headImgUrl;
          SdkManager.getInstance().userManager.updateUserInfo(signUser);
          SdkManager.getInstance().userManager.userDao.update(signUser);
          SdkManager.getInstance().userManager.notifyMessage(655363, signUser);
        } else {
          // The new URL goes first and the stored cover second, so the stored cover must start
          // with the Instagram CDN prefix for a replacement.
          if (owner.isValidAvatarUrl(info.headImgUrl, signUser.coverPath)) {
            signUser.coverPath = info.headImgUrl;
            SdkManager.getInstance().userManager.downloadCover(signUser, true);
            SdkManager.getInstance().userManager.updateUserInfo(signUser);
            SdkManager.getInstance().userManager.notifyMessage(655363, signUser);
          }
        }
      } else {
        Logger.info("VInstagramMgr", "third logon failed.");

        ToastUtils.show(R.string.third_party_login_failed);
      }
    } catch (Exception e) {
      // Parse and login errors are logged under a userConfirmLogin label, and the dialog is still
      // closed in onPostExecute.
      Logger.error("VInstagramMgr", "userConfirmLogin", e);
    }

    return null;
  }
}
