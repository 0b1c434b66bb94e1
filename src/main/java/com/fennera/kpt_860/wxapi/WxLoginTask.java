/*
 * Completes WeChat login in the background in two HTTP steps: it trades the authorisation code for
 * an access token and openid, then fetches the user profile with them. If a user is already logged
 * on, the profile's unionid is bound to that account. Otherwise a user is built from the profile
 * and logged in, and the stored profile is filled or its cover refreshed. On the UI thread the
 * dialog is dismissed, a successful binding is recorded on the current user, and the owning
 * WXEntryActivity is finished.
 */
package com.fennera.kpt_860.wxapi;

import android.app.Activity;

import com.bririrex.app.R;
import com.bririrex.app.VApplication;
import com.bririrex.app.sdk.SdkManager;
import com.bririrex.app.sdk.bz.usermgr.model.account.ThridAuthInfo;
import com.bririrex.app.sdk.bz.usermgr.model.account.User;
import com.bririrex.app.sdk.config.Constants;
import com.bririrex.app.sdk.net.http.request.MonitoredHttpRequest;
import com.bririrex.app.sdk.utils.StringUtils;
import com.bririrex.app.sdk.utils.Logger;
import com.bririrex.app.ui.helper.CacheUtils;
import com.bririrex.app.ui.helper.ToastUtils;
import com.bririrex.app.ui.task.WeakAsyncTask;
import com.bririrex.app.ui.widget.dialog.LoadingDialog;
import com.bririrex.app.ui.widget.emojicon.EmojiconHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class WxLoginTask extends WeakAsyncTask<WXEntryActivity> {

	private String authCode;
	private LoadingDialog progressDialog;
	/**
	 * Set only by loginWithUnionId in the background and read afterwards in onResult on the UI
	 * thread.
	 */
	private boolean loginOk = false;

	public WxLoginTask(WXEntryActivity context, String codes) {
		// A finishing activity is not passed on as the target; null goes in its place.
		super(context.isFinishing() ? null : context);
		authCode = codes;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return runInBackground(params);
	}

	@Override
	protected void onPreExecute() {
		Logger.error("onResp.onPreExecute", "WaitingFullDialog");
		progressDialog = new LoadingDialog(VApplication.getInstance().currentActivity, "loading_dlg", null);
		progressDialog.setDuration(20);
	}

	protected Integer runInBackground(Object... params) {
		requestAccessToken(authCode);
		// The result is always 0; success is carried by loginOk and the user manager's state
		// instead.
		return 0;
	}

	@Override
	protected void onResult(Object result) {
		if (progressDialog != null) progressDialog.dismiss();
		// A fresh login from loginWithProfile also makes isLogon true, but loginOk stays false on
		// that path, so only a binding adds the entry.
		if (SdkManager.getInstance().userManager.isLogon()) {
			// a binding from the profile shows in its list of bound accounts on return
			if (loginOk) {
				SdkManager.getInstance().userManager.getCurrentUser().thirdAuthInfos.add(1);
			}
		}

		Activity context = getTarget();
		if (context != null) {
			context.finish();
		}
	}

	private void requestAccessToken(String code) {
		Map<String, String> paraMap = new HashMap<String, String>();
		paraMap.put("appid", WXEntryActivity.appId);
		paraMap.put("secret", WXEntryActivity.appSecret);
		paraMap.put("code", code);
		paraMap.put("grant_type", "authorization_code");
		// The parameters are appended to the URL, and the request is sent with GET.
		String url = MonitoredHttpRequest.append(Constants.wxApiPre + "/sns/oauth2/access_token", paraMap);
		MonitoredHttpRequest hs = MonitoredHttpRequest.get(url);
		int hrc = hs.code();
		// A non-2xx status or an empty body ends the attempt with nothing logged beyond the
		// status; JSON errors are only logged.
		if (200 <= hrc && hrc < 300) {
			String hbr = hs.body();
			// the body carries the access token, so only the status is logged
			Logger.debug("WXEntryActivity", "rcode:" + hrc);
			if (!StringUtils.isEmpty(hbr)) {
				try {
					JSONObject root = new JSONObject(hbr);
					// optString yields an empty string for a missing key, and fetchUserInfo
					// rejects that before sending any request.
					String accessToken = root.optString("access_token");
					String openId = root.optString("openid");
					if (!fetchUserInfo(accessToken, openId)) {
						Logger.debug("WXEntryActivity", "logon wx failed.");
					}
				} catch (JSONException e) {
					Logger.logException("WXEntryActivity", e);
				}
			}
		}
	}

	private boolean fetchUserInfo(String accessToken, String openId) {
		boolean bl = true;
		if (!StringUtils.isEmpty(accessToken) && !StringUtils.isEmpty(openId)) {
			Map<String, String> paraMap = new HashMap<String, String>();
			paraMap.put("access_token", accessToken);
			paraMap.put("openid", openId);
			String url = MonitoredHttpRequest.append(Constants.wxApiPre + "/sns/userinfo", paraMap);
			MonitoredHttpRequest hs2 = MonitoredHttpRequest.get(url);
			int hrc = hs2.code();
			if (200 <= hrc && hrc < 300) {
				String hbr = hs2.body();
				Logger.debug("WXEntryActivity", "rcode:" + hrc + ",rbody:" + hbr);
				if (!StringUtils.isEmpty(hbr)) {
					// The logon state picks the path: logged on means the WeChat account is bound
					// to the current user; otherwise the app logs in as the WeChat user.
					if (SdkManager.getInstance().userManager.isLogon()) {
						bl = loginWithUnionId(hbr);
					} else {
						bl = loginWithProfile(hbr);
					}
					return bl;
				} else {
					return false;
				}
			} else {
				return false;
			}
		} else {
			Logger.debug("WXEntryActivity", "accessToken or openid is empty.");
			return false;
		}
	}

	private boolean loginWithUnionId(String hbr) {
		try {
			JSONObject root = new JSONObject(hbr);
			String unionId = root.optString("unionid");
			// A missing unionid returns false without touching loginOk.
			if (!StringUtils.isEmpty(unionId)) {
				loginOk = SdkManager.getInstance().userManager.bindThirdAccount(unionId, 1);
				return loginOk;
			}
		} catch (JSONException e) {
			Logger.logException("WXEntryActivity", e);
		}
		return false;
	}

	private boolean loginWithProfile(String hbr) {
		try {
			JSONObject root = new JSONObject(hbr);

			ThridAuthInfo thridLogonInfo = new ThridAuthInfo();
			thridLogonInfo.nickName = root.optString("nickname");
			thridLogonInfo.sex = root.optInt("sex");
			thridLogonInfo.headImgUrl = root.optString("headimgurl");
			thridLogonInfo.uid = root.optString("unionid");
			// The unionid becomes the user id; without one, no login is tried and false is
			// returned.
			if (!StringUtils.isEmpty(thridLogonInfo.uid)) {
				User user = new User();
				user.authType = 1;
				user.uid = thridLogonInfo.uid;
				user.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), thridLogonInfo.nickName);
				// The previous user is captured before login so CacheUtils can compare the old and
				// new users afterwards.
				User oldUser = SdkManager.getInstance().userManager.getCurrentUser();
				int code = SdkManager.getInstance().userManager.login(user);
				if (code == 0) {//注册或登录成功
					User curUser = SdkManager.getInstance().userManager.getCurrentUser();
					Logger.debug("WXEntryActivity", "third logon success.");
				    CacheUtils.updateUser(curUser, oldUser);
					// A profile missing a nickname or cover is filled entirely from WeChat and
					// saved through both the user manager and the DAO. Otherwise only a changed
					// WeChat cover is replaced and downloaded. Example: an empty stored cover
					// takes the first branch even if the nickname is set.
					if (StringUtils.isEmpty(curUser.nickName) || StringUtils.isEmpty(curUser.coverPath)) {
						curUser.authType = 1;
			            curUser.uid = thridLogonInfo.uid;
			            curUser.nickName = EmojiconHelper.convertToString(VApplication.getAppContext(), thridLogonInfo.nickName);
			            curUser.sex = thridLogonInfo.sex;
			            curUser.coverPath = thridLogonInfo.headImgUrl;
			            SdkManager.getInstance().userManager.updateUserInfo(curUser);
						SdkManager.getInstance().userManager.userDao.update(curUser);
			        	SdkManager.getInstance().userManager.notifyMessage(655363, curUser);
					} else if (isNewAvatar(thridLogonInfo.headImgUrl, curUser.coverPath)) {
						curUser.coverPath = thridLogonInfo.headImgUrl;
						SdkManager.getInstance().userManager.downloadCover(curUser, true);
						SdkManager.getInstance().userManager.updateUserInfo(curUser);
						SdkManager.getInstance().userManager.notifyMessage(655363, curUser);
					}
					return true;
				} else {
					Logger.debug("WXEntryActivity", "third logon failed.");
					ToastUtils.show(R.string.third_party_login_failed);
				}

			}
		} catch (JSONException e) {
			Logger.logException("WXEntryActivity", e);
		} catch (Exception e) {
			Logger.logException("WXEntryActivity", e);
		}
		return false;
	}
	
	// only a cover that still comes from WeChat is replaced by the new head image
	private boolean isNewAvatar(String httpUrl, String oldUrl) {
        // Both URLs must be non-empty and differ ignoring case, so an empty new or old URL never
        // counts as new.
        if (!StringUtils.isEmpty(httpUrl) && !StringUtils.isEmpty(oldUrl)
                && !oldUrl.equalsIgnoreCase(httpUrl)) {
            if (oldUrl.startsWith("http://wx.qlogo.cn"))
                return true;
        }
        return false;
    }
}
